/*
 * Wraps a session that the peer opened and that the manager built from a factory-made handler.
 * Remote messages come in through receive, and each one is checked and passed on to the handler.
 * Removing the session's id from the manager takes two steps: the scheduled CloseTask sends the
 * local close and sets notifyOnClose, and a received close sets closed. Whichever of the two comes
 * second calls unregister.
 */
package prirono.client;

import prirono.EvtOperation;
import prirono.Log2;
import prirono.Versioned;
import prirono.client.problem.Problem;
import prirono.client.problem.Problems;
import prirono.util.xml.XmlNode;

/**
 * A session opened by the remote party; its messages are passed on to the local handler.
 */
public final class RemoteSession extends EvtOperation implements XmlEndpoint {
	private boolean closed = false;
	private boolean notifyOnClose = false;
	private final XmlExchange listener = new SessionExchange(this);
	private XmlSession handler;
	private String id;
	private XmlSessionManager manager;

	RemoteSession(final XmlSessionManager manager, final String id, final XmlSession handler,  final XmlNode open) {
		super(manager.getOwner());
		this.handler = handler;

		// The exchange is installed before the open node is delivered, so the handler can already
		// reply while it handles the open.
		handler.setExchange(listener);
		this.id = id;
		this.manager = manager;
		attachChild(handler);
		// CloseTask is what sends our close message and sets notifyOnClose. If the remote close
		// already arrived, CloseTask unregisters the id itself.
		schedule(new CloseTask(this,id,manager));

		handler.deliver(open);
	}

	@Override
	public void receive(final XmlNode inn) {
		if (closed) {
			Log2.log("We received a packet from remote after a was closed", 10, "xmlcon");
		} else {
			final String cmd = inn.getAttribute("cmd" , (String) null);
			if ("close".equals(cmd)) {
				final Problem problem = Problem.fromXmlNode(inn , false);
				this.shutdownWithReason((problem == null) ? Problems.unknownProblem : problem);
				// From here on, any further packets are only logged.
				closed = true;
				// CloseTask has already run, so its own check missed the close and we unregister
				// here instead.
				if (notifyOnClose) {
					manager.unregister(id);
				}
			} else if ("open".equals(cmd)) {
				// A duplicate open ends the session, but closed stays false.
				this.shutdownWithReason(Problems.localProtocolFailure("Remote send a second open packet"));
			} else {
				handler.deliver(inn);
			}
		}
	}

	static void setNotifyOnClose(final RemoteSession session, final boolean notify) {
		session.notifyOnClose = notify;
	}

	static boolean isRemoteClosed(final RemoteSession session) {
		return session.closed;
	}

	@Override
	public void onTerminated () {
	}

	static String getId(final RemoteSession session) {
		return session.id;
	}

	static boolean shutdownSession(final RemoteSession session, final Versioned reason) {
		return session.shutdownWithReason(reason);
	}

	static XmlSessionManager getManager(final RemoteSession session) {
		return session.manager;
	}
}
