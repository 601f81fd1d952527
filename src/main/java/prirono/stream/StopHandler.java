/*
 * Runs after the socket shuts down and clears the connecting flag of the connector that owns the
 * task, reached through ConnectTask.getOwner.
 */
package prirono.stream;

/**
 * Runs once the socket of a connection attempt has shut down: the connector is no longer
 * connecting.
 */
final class StopHandler implements Runnable {
	private final ConnectTask task;

	StopHandler(ConnectTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		OctoConnector.setConnecting(ConnectTask.getOwner(task), false);
	}
}
