/*
 * Sends a close message for a local session to the remote party through the manager, but only when
 * the connect was opened.
 */
package prirono.client;

import prirono.client.problem.Problem;
import prirono.util.xml.XmlNode;

/**
 * When a local session stops, tells the remote party about the closure, with the problem that
 * ended the session; a session that was never opened is unknown to the remote party.
 */
final class ConnectStopTask implements Runnable {
	private final XmlConnect connect;
	private final XmlSessionManager manager;
	private final String id;

	@Override
	public void run() {
		if (!XmlConnect.isOpened(connect)) {
			return;
		}
		// The message is an "e" element with the session id and cmd="close", and it carries the
		// problem taken from the connect.
		final XmlNode n = new XmlNode("e").setAttribute("id", id).setAttribute("cmd", "close");
		// The flag passed is true while the manager has not failed.
		Problem.attachTo(n, Problem.fromCarrier(connect, !manager.isFailed()));
		manager.send(n);
	}

	ConnectStopTask(final XmlConnect connect, final XmlSessionManager manager, final String id) {
		this.connect = connect;
		this.manager = manager;
		this.id = id;
	}
}
