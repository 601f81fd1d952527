package prirono;

public class ReadPump implements ReadHandler {

	final OperationRead reader;
	@Override
	public void onDrain() {

		int count;
		while(true) {
			// Each pass reads at most the current read length into the shared buffer.
			count = OperationRead.getSource(this.reader).read(OperationRead.getBuffer(this.reader), OperationRead.getReadLength(this.reader));
			if(count < 0) {
				// A negative count means end of stream and ends the read with code 40103.
				OperationRead.shutdownWithCode(this.reader, 40103);
				break;
			}

			if(count == 0) {
				// A zero count only ends the read when nothing remains; otherwise the pump waits
				// for the next drain.
				if(OperationRead.getRemaining(this.reader) <= 0) {
					OperationRead.shutdownWithCode(this.reader, 40001);
				}
				break;
			}

			OperationRead read = this.reader;
			OperationRead.setRemaining(read, OperationRead.getRemaining(read) - count);
			read = this.reader;
			OperationRead.setReadLength(read, OperationRead.getReadLength(read) - count);
			// Counters are updated before onReadDone so the handler sees what is still
			// outstanding.
			this.reader.onReadDone();
			if(OperationRead.getRemaining(this.reader) <= 0) {
				OperationRead.shutdownWithCode(this.reader, 40001);
				break;
			}

			if(this.reader.isShutDown()) {
				break;
			}
		}

	}

	ReadPump(OperationRead r) {
		this.reader = r;
	}
}
