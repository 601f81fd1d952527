/*
 * Callback through which accepted connections are passed on.
 */
package prirono;

import prirono.util.OctoBuffer;

/**
 * Receives accepted connections, with the bytes already read from them.
 */
public interface MessageReceiver {
	void deliver(OctoBuffer initial, PeerConnection connection);
}
