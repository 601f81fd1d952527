/*
 * Releases a receiver in one of two ways, depending on the primary flag.
 */
package prirono.stream;

import prirono.client.XmlReceiver;

/**
 * Undoes the registration of a receiver with a session: the primary one, or one of the listeners.
 */
final class ReceiverRelease implements Runnable {
	private final SessionBase session;
	private final boolean primary;
	private final XmlReceiver receiver;

	ReceiverRelease(SessionBase session, boolean primary, XmlReceiver receiver) {
		this.session = session;
		this.primary = primary;
		this.receiver = receiver;
	}

	@Override
	public void run() {
		// A listener is removed from the list. The primary receiver is cleared only if it is still
		// this receiver. For example, if receiver B replaced A before the task runs, releasing A
		// leaves B in place.
		if (!primary)
			SessionBase.getListeners(session).remove(receiver);
		else if (SessionBase.getReceiver(session) == receiver)
			SessionBase.setReceiver(session, null);
	}
}
