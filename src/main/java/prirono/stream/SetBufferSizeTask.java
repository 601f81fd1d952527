/*
 * Aborts the current play, then starts a new play session with seek type 6 and the given per-mille
 * value.
 */
package prirono.stream;

/**
 * Plays on demand from the given thousandth of the stream (seek type 6).
 */
final class SetBufferSizeTask implements Runnable {
	private final StreamPlayer2 owner;
	private final int permille;

	SetBufferSizeTask(StreamPlayer2 owner, int permille) {
		this.owner = owner;
		this.permille = permille;
	}

	@Override
	public void run() {
		final StreamPlayer3 engine = StreamPlayer2.getEngineOf(owner);
		engine.playAbort();
		engine.startPlaySessionWithOption((byte) 6, permille);
	}
}
