/*
 * Drains the reply of a prepare socket and closes the socket once the peer has ended its side and
 * the request has gone out.
 */
package prirono.stream;

import prirono.PeerConnection;
import prirono.ReadHandler;
import prirono.util.OctoBuffer;

/**
 * Reads the reply to a prepare request, which only says it was taken: once the request is sent
 * and the peer ends the reply, the socket is closed.
 */
final class PrepareSocketReader implements ReadHandler {
	private final PrepareSocketTask task;
	/**
	 * A one-element array shared with PrepareSocketTimeout and the writer it registers, so a flag
	 * set there is visible here.
	 */
	private final boolean[] sent;
	private final PeerConnection connection;
	private final OctoBuffer reply = new OctoBuffer();

	PrepareSocketReader(PrepareSocketTask task, boolean[] sent, PeerConnection connection) {
		this.task = task;
		this.sent = sent;
		this.connection = connection;
	}

	@Override
	public void onReadable() {
		// Cleared before each read, so reply content is discarded and only the end-of-stream
		// result matters.
		reply.clear();
		// Closes only on a negative read result with the sent flag set; an end before the request
		// is sent leaves the socket open.
		if (connection.read(reply) < 0 && sent[0])
			connection.close();
	}
}
