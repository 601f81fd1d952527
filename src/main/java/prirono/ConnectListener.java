/*
 * Adapter interface: applied as options, it installs itself as the handle's receiver, and each
 * connection delivered then goes to onConnected with the same buffer and connection.
 */
package prirono;

import prirono.util.OctoBuffer;

/**
 * Listens for the connections a listener accepts: applied to the listener as its options, it
 * becomes its receiver and is told of each connection.
 */
public interface ConnectListener extends ConnectionListener, MessageReceiver, ConnectionOptions {
	@Override
	default void deliver(OctoBuffer initial, PeerConnection connection) {
		onConnected(initial, connection);
	}

	@Override
	default void applyTo(ConnectionHandle handle) {
		handle.setReceiver(this);
	}
}
