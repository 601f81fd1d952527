/*
 * Gives the connection code a callback for accepted handshakes, plus two static helpers that
 * forward to StreamSystem for logging and for attaching a peer connection.
 */
package prirono.stream;

import prirono.PeerConnection;
import prirono.client.XmlSessionManager;

/**
 * What a connection to the native client reports to: the system it connects.
 */
public interface OsaContext {
	/** The handshake was accepted: sessions are opened through client from now on. */
	void onConnected(XmlSessionManager client, String authId);

	static void log(String message, int level, String tag) {
		StreamSystem.logDebug(message, level, tag);
	}

	/** The connection is closed with the system (a StreamSystem). */
	static void attachConnection(OsaContext context, PeerConnection connection) {
		// The cast throws ClassCastException for any context that is not a StreamSystem.
		StreamSystem.canAttach((StreamSystem) context, connection);
	}
}
