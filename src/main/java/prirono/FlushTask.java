/*
 * A read handler that works on its header reader when a drain is signalled. If the reader can
 * still take data, it refills the reader's buffer and signals readiness. Otherwise it registers
 * itself on the channel again.
 */
package prirono;

public class FlushTask implements ReadHandler {

	final HttpHeaderReader owner;

	@Override
	public void onDrain() {
		if (!this.owner.isShutDown() && !HttpHeaderReader.isStopped(
				this.owner) && !HttpHeaderReader.isBlocked(this.owner)) {
			// Fills up to 32768 bytes. The data-ready flag is raised only when bytes actually
			// arrived, but the ready notifier fires either way.
			if (HttpHeaderReader.fillBuffer(this.owner, 32768) > 0) {
				HttpHeaderReader.setDataReady(this.owner, true);
			}

			HttpHeaderReader.getReadyNotifier(this.owner).notifyReady();
		} else {
			HttpHeaderReader.getChannel(this.owner).setReadHandler(this);
		}

	}

	FlushTask(HttpHeaderReader reader) {
		this.owner = reader;
	}
}
