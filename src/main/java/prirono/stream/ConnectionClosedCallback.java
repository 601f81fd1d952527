/*
 * Turns the ended connection into a Problem and passes it to the system with the flag false.
 */
package prirono.stream;

/**
 * Runs once the system's connection to the native client has ended: its problem, if any, goes to
 * the system's problem listener.
 */
final class ConnectionClosedCallback implements Runnable {
	private final StreamSystem system;
	private final OctoConnector connection;

	ConnectionClosedCallback(StreamSystem system, OctoConnector connection) {
		this.system = system;
		this.connection = connection;
	}

	@Override
	public void run() {
		// The problem is built when the task runs, so it reflects the connection's state at that
		// moment.
		system.handleProblem(prirono.client.problem.Problem.fromSource(connection), false);
	}
}
