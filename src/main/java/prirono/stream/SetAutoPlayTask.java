/*
 * Sets the engine's autoRestart flag and then schedules a new session.
 */
package prirono.stream;

/**
 * Initializes the player: whether it plays as soon as its pull session is open, then the start of its sessions.
 */
final class SetAutoPlayTask implements Runnable {
	private final StreamPlayer2 owner;
	private final boolean autoPlay;

	SetAutoPlayTask(StreamPlayer2 owner, boolean autoPlay) {
		this.owner = owner;
		this.autoPlay = autoPlay;
	}

	@Override
	public void run() {
		final StreamPlayer3 engine = StreamPlayer2.getEngineOf(owner);
		// Set before scheduling, so the session being scheduled already sees the flag.
		engine.autoRestart = autoPlay;
		engine.scheduleNewSession();
	}
}
