/*
 * Handles the end of a socket connection attempt for an OctoConnector. On success it wraps the
 * connection in an XmlExchangeSocket handshake and registers it with the connector. It then
 * schedules a SocketShutdownTask and a StopHandler on the handshake, starts it, and sends a
 * "prirono-connect" node listing supported versions. On failure it asks the connector to retry the
 * launch. Handshake replies reach deliver, which passes them to the connector.
 */
package prirono.stream;

import prirono.ConnectingStream;
import prirono.PeerConnection;
import prirono.client.XmlExchange;
import prirono.util.OctoBuffer;
import prirono.util.xml.XmlNode;

/**
 * Runs when a socket connection attempt has finished and, if it succeeded,
 * starts the XML exchange over the connection.
 */
public class ConnectTask implements Runnable, XmlExchange {
	@Override
	public void run() {
		OctoConnector.reportProgressOf(owner);
		if (socketConnection.isConnected()) {
			ProtocolLog.log("We are connected (SocketConnection).",
					15, "scon");
			final PeerConnection connection = socketConnection
					.getConnection();
			// This task is passed to the exchange as its XmlExchange, alongside the connector's
			// own owner.
			OctoConnector.setHandshake(owner, new XmlExchangeSocket(this, owner.owner,
					new OctoBuffer(), connection, "josa2"));
			OctoConnector.connectWith(owner, OctoConnector.getHandshake(owner));
			// The shutdown task keeps host and port so that a later retry targets the same
			// address.
			OctoConnector.getHandshake(owner).schedule(
					new SocketShutdownTask(this, host, port));
			OctoConnector.getHandshake(owner).schedule(new StopHandler(this));
			OctoConnector.getHandshake(owner).start();
			OctoConnector.getHandshake(owner).deliver(
					new XmlNode("prirono-connect").setAttribute(
							"supportedversions", "v1"));
		} else {
			OctoConnector.retryLaunchOf(owner);
		}
	}

	final OctoConnector owner;
	private final ConnectingStream socketConnection;
	private final String host;
	private final int port;

	ConnectTask(final OctoConnector owner,
			final ConnectingStream connectingStream, final String host,
			final int port) {
		this.owner = owner;
		socketConnection = connectingStream;
		this.host = host;
		this.port = port;
	}

	/** The reply to the handshake goes to the connector. */
	@Override
	public void deliver(final XmlNode reply) {
		OctoConnector.handleHandshakeOf(owner, reply);
	}

	static OctoConnector getOwner(final ConnectTask task) {
		return task.owner;
	}
}
