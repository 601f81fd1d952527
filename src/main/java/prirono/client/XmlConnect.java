/*
 * Carries a session opened on this side. Messages from the local user reach handleNode through
 * XmlSessionBase.deliver; they are checked, stamped with the session id and sent through the
 * manager. The peer's replies come back through receive and go to the user through send. The first
 * non-status outgoing message must be open, which records the type and takes a preventor
 * reference. The first non-status incoming message must be isopen. The closed flag makes sure that
 * reference is released only once, either by a remote close or by onTerminated.
 */
package prirono.client;

import prirono.Asserts;
import prirono.Log2;
import prirono.client.problem.Problem;
import prirono.client.problem.Problems;
import prirono.util.DecodingException;
import prirono.util.xml.XmlNode;

/**
 * A session opened locally; the remote party controls the other half.
 */
public final class XmlConnect extends XmlSessionBase implements XmlEndpoint {
	private boolean opened = false;
	private boolean closed = false;
	private boolean openReceived = false;
	private XmlSessionManager session;
	private String id;
	private String type;

	public XmlConnect(final XmlSessionManager session, final String type, final String id) {
		super(session.getOwner());
		this.session = session;
		this.id = id;
		this.type = type;
		// SessionTask and ConnectStopTask receive the same id and manager that this session is
		// registered under.
		schedule(new SessionTask(this,id,session));
		addDeferred(new ConnectStopTask(this,session,id));
	}

	@Override
	public void receive (final XmlNode inn) {
		if (closed) {
			Log2.log("We received a packet from remote after a close", 10, "xmlcon");
		} else {
			final String cmd = inn.getAttribute("cmd" , (String) null);
			if ("close".equals(cmd)) {
				closed = true;
				// The close's problem is used as the reason only if no failure was recorded
				// before.
				if (!isFailed()) {
					this.shutdownWithReason(Problem.fromXmlNode(inn, true));
				}
				if (opened) { // Release the reference taken when the open message was sent.
					releasePreventor(this);
				}
			} else {
				// Messages with no cmd, and cmds starting with "status", skip the order check.
				if (cmd != null && !cmd.startsWith("status")) {
					// Trace: the first isopen gives true == false, so it is accepted and
					// openReceived becomes true. A second isopen gives true == true and fails. Any
					// other cmd before isopen gives false == false and fails.
					if ("isopen".equals(cmd) == openReceived) {
						this.shutdownWithReason(Problems.localProtocolFailure("We expect to receive an isopen message exacly once; we received unexpected message " + cmd + " from peer"));
						return;
					} else {
						openReceived = true;
					}
				}
				send(inn);
			}
		}
	}

	@Override
	public void onTerminated () {
		if (!isFailed()) {
			Asserts.assertLogged(false, "prirono.client.xml.exchange.XmlConnect.java(XmlConnect.java:89)");
		}
		if (opened && !closed) {
			closed = true;
			releasePreventor(this);
		}
	}

	@Override
	protected void handleNode(final XmlNode node) throws DecodingException {
		final String cmd = node.getAttribute("cmd",(String)null);
		if ("close".equals(cmd)) {
			throw new DecodingException(node, "User should not send close messages");
		}
		// Do some assertions to validate correctness of user.
		final boolean isOpen = "open".equals(cmd);
		// The same check applies to outgoing messages: an open is allowed only while opened is
		// false, and any other non-status cmd only after that.
		if ((cmd != null && !cmd.startsWith("status")) && ((isOpen) == opened)) {
			throw new DecodingException(node, "An open message must be sent as the first message only; we were about to send an unexpected " + cmd + " message to peer");
		}
		if (isOpen) {
			node.setAttribute("type", type);
			opened = true;
			Asserts.assertLogged((addPreventor(this)), "prirono.client.xml.exchange.XmlConnect.java(XmlConnect.java:79)");
		}
		node.setAttribute("id", "" + id);
		session.send(node);
	}
	
	@Override
	public String toString() {
		return id;
	}

	static boolean isOpened(final XmlConnect connect) {
		return connect.opened;
	}
}
