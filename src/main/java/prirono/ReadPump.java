/*
 * A drain handler that pulls bytes from an OperationRead's source into its buffer. It stops when
 * the source has nothing more, when enough bytes have arrived, or when the read shuts down. Each
 * chunk lowers both the remaining minimum and the remaining maximum before onReadDone is called.
 */
package prirono;

public class ReadPump implements ReadHandler {

	final OperationRead reader;
	@Override
	public void onDrain() {

		int count;
		while(true) {
			count = OperationRead.sourceOf(this.reader).read(OperationRead.bufferOf(this.reader), OperationRead.maxBytesOf(this.reader));
			// A negative count finishes the read with 40103.
			if(count < 0) {
				OperationRead.finishWith(this.reader, 40103);
				break;
			}

			// When nothing is available, the read completes with 40001 only if the minimum is
			// already met. Otherwise it waits for the next drain.
			if(count == 0) {
				if(OperationRead.minBytesOf(this.reader) <= 0) {
					OperationRead.finishWith(this.reader, 40001);
				}
				break;
			}

			OperationRead read = this.reader;
			OperationRead.setMinBytes(read, OperationRead.minBytesOf(read) - count);
			read = this.reader;
			OperationRead.setMaxBytes(read, OperationRead.maxBytesOf(read) - count);
			this.reader.onReadDone();
			// With minBytes 2, a 1-byte chunk leaves 1, so the loop reads again. A second byte
			// brings it to 0 and finishes with 40001.
			if(OperationRead.minBytesOf(this.reader) <= 0) {
				OperationRead.finishWith(this.reader, 40001);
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
