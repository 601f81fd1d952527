/*
 * Sends a prebuilt open message through the pull session's owner when run; the message is built by
 * the caller.
 */
package prirono.stream;

import prirono.util.xml.XmlNode;

/**
 * Sends the open message of a pull session.
 */
final class PullOpenTask implements Runnable {
	private final PullSession pull;
	private final XmlNode open;

	PullOpenTask(PullSession pull, XmlNode open) {
		this.pull = pull;
		this.open = open;
	}

	@Override
	public void run() {
		PullSession.getOwner(pull).sendToOwner(open);
	}
}
