package prirono.client;

import prirono.client.problem.Problem;
import prirono.util.xml.XmlNode;

/**
 * This task informs the remote party about the closure and, once the remote
 * party has closed too, lets the session manager forget the session.
 */
class CloseTask implements Runnable {
	final RemoteSession session;
	private final XmlSessionManager manager;
	private final String id;

	@Override
	public void run () {
		// Tells the remote party this side closed, with the problem that ended the session.
		XmlNode n = new XmlNode("e").setAttribute("id", "" + id).setAttribute("cmd", "close");
		Problem.attachTo(n, Problem.fromCarrier(session, !manager.isFailed()));
		manager.send(n);
		// From now on, the close from the remote party unregisters the session itself.
		RemoteSession.setNotifyOnClose(session, true);
		// If the remote close already arrived, nothing more will come, so the id can be released
		// now.
		if (RemoteSession.isRemoteClosed(session)) { // Closing packet is seen and the above message is send, so no more traffic will be seen  on this session
			manager.unregister(id);
		}
	}

	CloseTask (final RemoteSession session, final String id, final XmlSessionManager manager) {
		this.session = session;
		this.id = id;
		this.manager = manager;
	}
}
