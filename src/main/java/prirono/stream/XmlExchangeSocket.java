/*
 * Socket session for the native client connection, built on SocketSession with the given
 * component, read buffer, socket and name.
 */
package prirono.stream;

import prirono.PeerConnection;
import prirono.SyncTSComponent;
import prirono.client.SocketSession;
import prirono.util.OctoBuffer;

/**
 * The socket session of a connection to the native client: what it reads goes to the connect
 * task, which takes the handshake reply, until the session manager is given as its exchange.
 */
final class XmlExchangeSocket extends SocketSession {
	XmlExchangeSocket(ConnectTask task, SyncTSComponent component, OctoBuffer readBuffer, PeerConnection socket, String name) {
		super(component, readBuffer, socket, name);
		// The exchange is set inside the constructor, so from the very first read, incoming data
		// goes to the connect task.
		setExchange(task);
	}
}
