package prirono;

public class WriteCompletionHandler implements WriteHandler {
	final OperationWrite owner;

	public void onWritable() {
            final int s = owner.write();
            // Shutdown codes are applied as status; other values advance the state only when they
            // change it.
            if (StatusMessages.isShutdownCode(s))
                OperationWrite.applyStatus(owner, s);
            else if (s != OperationWrite.getState(owner)) {
                OperationWrite.advance(owner, s);
                // State 10000 ends the cycle; any other state registers the handler again and runs
                // the callback.
                if (s != 10000) {
                    owner.registerWrite(OperationWrite.getStream(owner), this);
                    if (owner.callback != null)
                        owner.callback.run();
                }
            }
	}

	WriteCompletionHandler(OperationWrite owner) {
		this.owner = owner;
	}

}
