/*
 * Base for sessions that the user drives. deliver passes each incoming node to the subclass's
 * handleNode, and a DecodingException thrown there ends the session with a local protocol error.
 * send forwards nodes to the exchange, so setExchange must be called before the first send. Both
 * methods do nothing once the operation has failed.
 */
package prirono.client;

import prirono.EvtOperation;
import prirono.SyncTSComponent;
import prirono.client.problem.Problems;
import prirono.collect.util.HashMap;
import prirono.util.DecodingException;
import prirono.util.xml.XmlNode;

/**
 * This is the base class for sessions; it passes the messages to
 * {@link #handleNode} and sends messages over the exchange.
 */
public abstract class XmlSessionBase extends EvtOperation implements XmlSession {
	private XmlExchange exchange;
	private final HashMap handlers = new HashMap();

	protected final void reportError(final DecodingException e) {
		shutdownWithReason(Problems.localProtocolError(e));
	}


	@Override
	public final void deliver(final XmlNode inn) {
		// Nodes that arrive after a failure are dropped and never reach handleNode.
		if (isFailed()) {
			return;
		}
		final String cmd = inn.getAttribute("cmd" , inn.name());

		final CommandHandler handler = (CommandHandler) handlers.get(cmd);
		try {
			handleNode(inn);
		} catch (final DecodingException e) {
			reportError(e);
		}
	}

	public final void send(final XmlNode n) {
		if (isFailed()) {
			return;
		}
		exchange.deliver(n);
	}

	public XmlSessionBase(final SyncTSComponent context) {
		super(context);
	}

	@Override
	public final void setExchange(final XmlExchange exchange) {
		this.exchange = exchange;
	}

	protected abstract void handleNode(final XmlNode in) throws DecodingException;
}
