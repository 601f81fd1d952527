/*
 * Aborts the current play, then starts a new play session with seek type 3 at the given time.
 */
package prirono.stream;

/**
 * Plays live from the given time (seek type 3, start time).
 */
final class SetClockOffsetTask implements Runnable {
	private final StreamPlayer2 owner;
	private final long time;

	SetClockOffsetTask(StreamPlayer2 owner, long time) {
		this.owner = owner;
		this.time = time;
	}

	@Override
	public void run() {
		final StreamPlayer3 engine = StreamPlayer2.getEngineOf(owner);
		engine.playAbort();
		engine.startPlaySessionWithOption((byte) 3, time);
	}
}
