/*
 * Runs when the wait for a peer's FIN expires: the connection first gets the marker result and is
 * then closed.
 */
package prirono;

/**
 * Gives up waiting for a peer's FIN: the connection fails and is closed.
 */
final class TimeoutTask implements Runnable {
	private final PeerConnection stream;

	TimeoutTask(PeerConnection stream) {
		this.stream = stream;
	}

	@Override
	public void run() {
		stream.onResult(CarefulSocketCloser.getMarker());
		stream.close();
	}
}
