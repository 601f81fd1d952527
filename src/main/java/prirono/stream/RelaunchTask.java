/*
 * Asks the connector to launch the native client again when run.
 */
package prirono.stream;

/**
 * Launches the native client again.
 */
final class RelaunchTask implements Runnable {
	private final OctoConnector connector;

	RelaunchTask(OctoConnector connector) {
		this.connector = connector;
	}

	@Override
	public void run() {
		OctoConnector.launchOf(connector);
	}
}
