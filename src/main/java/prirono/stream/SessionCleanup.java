/*
 * Clears the session's primary receiver first, then disposes of its connection.
 */
package prirono.stream;

/**
 * Runs when a session stops: its primary receiver is offered no more messages, and its xml session to
 * the client is closed.
 */
final class SessionCleanup implements Runnable {
	private final SessionBase session;

	SessionCleanup(SessionBase session) {
		this.session = session;
	}

	@Override
	public void run() {
		// Cleared before the dispose, so no message arriving during the close is handed to the old
		// receiver.
		SessionBase.setReceiver(session, null);
		SessionBase.getConnection(session).dispose();
	}
}
