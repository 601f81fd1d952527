/*
 * Looks up the player's engine when run, not at construction.
 */
package prirono.stream;

/**
 * Requests play: a new play session with no seek.
 */
final class FlushTask implements Runnable {
	private final StreamPlayer2 owner;

	FlushTask(StreamPlayer2 owner) {
		this.owner = owner;

	}

	@Override
	public void run() {
		final StreamPlayer3 engine = StreamPlayer2.getEngineOf(owner);
		// The abort comes first, so the running play ends before the new play session starts.
		engine.playAbort();
		engine.startPlaySessionWithOption((byte) 1, -1L);
	}
}
