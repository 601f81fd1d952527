/*
 * Restarts play at a time: run aborts the engine's current playback first and then starts a new
 * play session with option 4 and the time captured at construction.
 */
package prirono.stream;

/**
 * Plays on demand from the given octo time (seek type 4).
 */
final class SetStartTimeTask implements Runnable {
	private final StreamPlayer2 owner;
	private final long time;

	SetStartTimeTask(StreamPlayer2 owner, long time) {
		this.owner = owner;
		this.time = time;
	}

	@Override
	public void run() {
		final StreamPlayer3 engine = StreamPlayer2.getEngineOf(owner);
		engine.playAbort();
		engine.startPlaySessionWithOption((byte) 4, time);
	}
}
