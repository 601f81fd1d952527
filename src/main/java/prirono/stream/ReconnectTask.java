/*
 * Captures the host and port at construction and connects the connector to them when run.
 */
package prirono.stream;

/**
 * Connects again to the native client at the address it last tried.
 */
final class ReconnectTask implements Runnable {
	private final OctoConnector connector;
	private final String host;
	private final int port;

	ReconnectTask(OctoConnector connector, String host, int port) {
		this.connector = connector;
		this.host = host;
		this.port = port;
	}

	@Override
	public void run() {
		OctoConnector.connectToOf(connector, host, port);
	}
}
