/*
 * Marks the play session's player config as ready when run.
 */
package prirono.stream;

/**
 * Runs once the listen info of a play session's pull session is resolved: its QoS reporting is
 * ready to send.
 */
final class ResolvedTask implements Runnable {
	private final PlaySession session;

	ResolvedTask(PlaySession session) {
		this.session = session;
	}

	@Override
	public void run() {
		// Expects the config to be set; unlike PlayStartTask, there is no null check here.
		PlaySession.getPlayerConfig(session).markReady();
	}
}
