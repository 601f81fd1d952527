/*
 * Switches off both update settings of the play session's player config when run.
 */
package prirono.stream;

/**
 * Runs once a started play session has ended: its QoS reporting stops.
 */
final class PlayStartTask implements Runnable {
	private final PlaySession session;

	PlayStartTask(PlaySession session) {
		this.session = session;
	}

	@Override
	public void run() {
		// Without a player config there is nothing to switch off. The config is read twice, so it
		// must stay set between the two reads.
		if (PlaySession.getPlayerConfig(session) != null)
			PlaySession.getPlayerConfig(session).configureUpdates(false, false);
	}
}
