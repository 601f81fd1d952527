/*
 * Callback interface with one method that receives the initial buffer and the connection.
 */
package prirono;

import prirono.util.OctoBuffer;

/**
 * Is told when a connection it asked for is made (or has failed).
 */
public interface ConnectionListener {
	void onConnected(OctoBuffer initial, PeerConnection connection);
}
