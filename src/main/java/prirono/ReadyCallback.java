/*
 * A Runnable that, each time it runs, passes its fixed connection and buffer to
 * CarefulSocketCloser.tryClose, so it can be run again whenever the connection is ready.
 */
package prirono;

import prirono.util.OctoBuffer;

/**
 * Drains a closing connection whenever it is ready, until the peer's FIN closes it.
 */
final class ReadyCallback implements Runnable {
	private final PeerConnection stream;
	private final OctoBuffer buffer;

	ReadyCallback(PeerConnection stream, OctoBuffer buffer) {
		this.stream = stream;
		this.buffer = buffer;
	}

	@Override
	public void run() {
		CarefulSocketCloser.tryClose(stream, buffer);
	}
}
