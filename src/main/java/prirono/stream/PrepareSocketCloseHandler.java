/*
 * Logs the closed prepare socket's status at level 15 under tag josa2 when run.
 */
package prirono.stream;

import prirono.PeerConnection;

/**
 * Runs once a prepare socket has closed.
 */
final class PrepareSocketCloseHandler implements Runnable {
	private final PrepareSocketTask task;
	private final PeerConnection connection;

	PrepareSocketCloseHandler(PrepareSocketTask task, PeerConnection connection) {
		this.task = task;
		this.connection = connection;
	}

	@Override
	public void run() {
		// The status is read when the task runs, so it reflects the state after the close.
		OsaContext.log("Prepare socket closed: " + connection.getStatus(), 15, "josa2");
	}
}
