/*
 * Tells the held launcher connection that it has closed when run, so stopping the launcher ends
 * that client's session.
 */
package prirono.platform.android.dalvik;

/**
 * Runs when the launcher is asked to stop: the connection of the client's session ends.
 */
final class ConnectionStopListener implements Runnable {
	private final DalvikConnection connection;

	ConnectionStopListener(DalvikConnection connection) {
		this.connection = connection;
	}

	@Override
	public void run() {
		connection.onClosed();
	}
}
