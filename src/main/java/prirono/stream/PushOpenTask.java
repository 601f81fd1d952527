/*
 * Sends a prebuilt open message through the push session's owning session when run.
 */
package prirono.stream;

import prirono.util.xml.XmlNode;

/**
 * Sends the open message of a push session.
 */
final class PushOpenTask implements Runnable {
	private final PushSession push;
	private final XmlNode open;

	PushOpenTask(PushSession push, XmlNode open) {
		this.push = push;
		this.open = open;
	}

	@Override
	public void run() {
		PushSession.getSession(push).sendToOwner(open);
	}
}
