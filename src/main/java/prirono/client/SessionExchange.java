/*
 * Stamps each outgoing session message with the session id, then sends it through the manager.
 */
package prirono.client;

import prirono.util.xml.XmlNode;

/**
 * Passes the messages a remote session's handler sends to the manager, under the session's id.
 */
final class SessionExchange implements XmlExchange {
	private final RemoteSession session;

	@Override
	public void deliver(final XmlNode n) {
		// Sets the id on the node itself, so the caller's node is changed before it is sent.
		n.setAttribute("id", RemoteSession.getId(session));
		RemoteSession.getManager(session).send(n);
	}

	SessionExchange(final RemoteSession session) {
		this.session = session;
	}
}
