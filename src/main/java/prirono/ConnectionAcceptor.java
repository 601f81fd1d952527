/*
 * Receiver interface whose deliver passes the buffer and connection unchanged to onConnection, so
 * implementers write only that method.
 */
package prirono;

import prirono.util.OctoBuffer;

/**
 * Accepts connections from a listener; its onConnection is the receiver's deliver.
 */
public interface ConnectionAcceptor extends MessageReceiver {
	void onConnection(OctoBuffer initial, PeerConnection connection);

	@Override
	default void deliver(OctoBuffer initial, PeerConnection connection) {
		onConnection(initial, connection);
	}
}
