/*
 * Restarts on-demand play at a media position: run gets the owner's engine, aborts what is
 * playing, and only then opens a new play session with option 5 and the captured position.
 */
package prirono.stream;

/**
 * Plays on demand from the given media time (seek type 5).
 */
final class SetSeekPositionTask implements Runnable {
	private final StreamPlayer2 owner;
	private final long position;

	SetSeekPositionTask(StreamPlayer2 owner, long position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void run() {
		final StreamPlayer3 engine = StreamPlayer2.getEngineOf(owner);
		engine.playAbort();
		engine.startPlaySessionWithOption((byte) 5, position);
	}
}
