/*
 * Ends the xml session manager first and then the session itself when run.
 */
package prirono.platform.android.dalvik;

import prirono.client.XmlSessionManager;

/**
 * Runs once the socket of a client session has closed: its xml sessions end, and so does it.
 */
final class SessionEndTask implements Runnable {
	private final DalvikSession session;
	private final XmlSessionManager manager;

	SessionEndTask(DalvikSession session, XmlSessionManager manager) {
		this.session = session;
		this.manager = manager;
	}

	@Override
	public void run() {
		// Keep this order: the manager's xml sessions close before the session that owns them.
		manager.onClosed();
		session.onClosed();
	}
}
