/*
 * A Runnable that makes a session's process update its time.
 */
package prirono;

/**
 * Refreshes a session on its process: the process reads the time anew.
 */
final class SessionRefresher implements Runnable {
	private final ClientSession session;

	SessionRefresher(ClientSession session) {
		this.session = session;
	}

	@Override
	public void run() {
		session.getProcess().updateTime();
	}
}
