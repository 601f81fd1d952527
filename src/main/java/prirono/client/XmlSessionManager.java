/*
 * Multiplexes many XML sessions over one exchange using the id attribute of each message. An
 * incoming node whose id is registered goes to that endpoint. An unknown id with cmd open asks the
 * factory for a handler by type and registers it as a RemoteSession; when that fails, a close
 * carrying an unknownType problem is sent back. open creates a locally started XmlConnect under a
 * fresh id. Ids leave the map through unregister, which CloseTask and RemoteSession call.
 */
package prirono.client;

import prirono.Asserts;
import prirono.EvtOperation;
import prirono.Log2;
import prirono.SyncTSComponent;
import prirono.client.problem.Problem;
import prirono.client.problem.Problems;
import prirono.collect.util.HashMap;
import prirono.collect.util.MapCollection;
import prirono.util.AttributeParser;
import prirono.util.MutableLong;
import prirono.util.xml.Attributes;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

/**
 * This class manages the xml-sessions carried over one exchange.
 * Sessions opened by the remote party are created by the factory, chosen by
 * their {@code type}-attribute; local sessions are opened with {@link #open}.
*/
public final class XmlSessionManager extends EvtOperation implements SessionOpener, XmlSink, ProtocolConstants {
	/**
	 * The counter is static, so every manager in the process draws from the same sequence.
	 */
	private static final MutableLong idSource = new MutableLong(0L);
	private SessionFactory factory;
	private XmlExchange exchange;
	private final HashMap sessions = new HashMap();
	private final String role;

	/** Sets the exchange used for communication. */
	public final void setExchange (final XmlExchange con) {
		this.exchange = con;
	}

	/** Routes a received message to its session */
	@Override
	public final void deliver(final XmlNode inn) {
		if (shouldLog(false, inn)) {
			Log2.log(role + " received:\n" + inn.toPrettyString(), 15, "xmlcon");
		}
		final String id = AttributeParser.stringAttr((Attributes) inn, "id", (String) null);
		// A message without an id shuts down the whole manager, not only one session.
		if (id == null) {
			shutdownWithReason(Problems.localProtocolFailure("no id attribute"));
			return;
		}

		final XmlEndpoint endpoint = (XmlEndpoint) sessions.get(id);
		if (endpoint != null) {
			endpoint.receive(inn);
		} else if ("open".equals(inn.getAttribute("cmd" , (String) null))) {
			final String type = inn.getAttribute("type" , (String) null);
			XmlSession session = null;
			// A missing type or missing factory falls through to the close reply below, the same
			// as a factory that returns null.
			if (type != null && factory != null) {
				final HashMap properties = new HashMap();
				// The factory gets the open node itself under NODE_KEY.
				properties.put(SessionFactory.NODE_KEY,inn);
				session = factory.create(type, properties);
				if (session != null) {
					register(new RemoteSession(this, id, session, inn), id);
					return;
				}
			}
			final XmlNode n = new XmlNode("e").setAttribute("id", id).setAttribute("cmd", "close");
			Problem.attachTo(n, Problems.unknownType(type));
			send(n);
		} else {
			// A non-open message for an id that is not registered, for example after unregister,
			// is logged and dropped.
			Log2.log("Recieved xml for unknown session " + id + "; ignores it.", 10, "xmlcon");
		}

	}

	public final void send(final XmlNode n) {
		if (shouldLog(true, n)){
			Log2.log(role + " send:\n" + n.toPrettyString(), 15, "xmlcon");
		}
		exchange.deliver(n);
	}

	protected boolean shouldLog(boolean send, XmlNodeView inn) {
		return false;
	}

	/** Opens a local session of the given type; the properties are ignored. */
	@Override
	public final XmlSession open(final String type, final MapCollection properties) {
		// The role prefix separates servers ("m") from others ("s"). For example, if the shared
		// counter is at 4, a server-side open gets "m5" and the next open anywhere gets number 6.
		final String id = "" + role + idSource.incrementAndGet();
		final XmlConnect ret = new XmlConnect(this,type,id);
		register(ret,id);
		return ret;
	}

	private void register (final XmlEndpoint endpoint, final String id) {
		// The endpoint is attached as a child before it becomes reachable by id.
		attachChild(endpoint);
		sessions.put(id, endpoint);
	}

	/** Forgets the session with the given id */
	final void unregister(final String id) {
		Log2.log(role + " unregisters session " + id, 15, "xmlcon");
		sessions.remove(id);
	}
	public final void setFactory (final SessionFactory factory) {
		this.factory = factory;
	}

	public XmlSessionManager (final boolean server, final SyncTSComponent context) {
		super(context);
		role = server ? "m" : "s";
	}

	@Override
	public final void onTerminated() {
		if (!isFailed()) {
			Asserts.assertLogged(false, "prirono.client.xml.exchange.XmlSessionFactoryExchangeFromXmlExchange.java(XmlSessionFactoryExchangeFromXmlExchange.java:78)");
		}
		SessionTask.execute(new ActivateTask(this));
	}

	/**
	 * Returns the manager's own map, so changes made through it affect routing.
	 */
	static HashMap getSessions(final XmlSessionManager manager) {
		return manager.sessions;
	}
}
