/*
 * Drives a pending write when the stream becomes writable.
 */
package prirono;

public class WriteCompletionHandler implements WriteHandler {
	final OperationWrite owner;

	public void onWritable() {
            // A shutdown code finishes the operation. When the status changes and is not 10000,
            // the handler binds itself to the stream again and runs the operation's callback. An
            // unchanged status does nothing.
            final int s = owner.write();
            if (StatusMessages.isShutdownCode(s))
                OperationWrite.finishWith(owner, s);
            else if (s != OperationWrite.statusOf(owner)) {
                OperationWrite.updateStatus(owner, s);
                if (s != 10000) {
                    owner.bindPrimary(OperationWrite.streamOf(owner), this);
                    if (owner.callback != null)
                        owner.callback.run();
                }
            }
	}

	WriteCompletionHandler(OperationWrite owner) {
		this.owner = owner;
	}

}
