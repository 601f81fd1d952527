/*
 * Registers a writer for the prepare request when run and schedules a normal stop of the
 * connection on its owner.
 */
package prirono.stream;

import prirono.PeerConnection;
import prirono.util.OctoBuffer;
import prirono.util.Runnables;

/**
 * Sends the prepare request on a connected prepare socket, and closes the socket if it is still
 * open 10 s later.
 */
final class PrepareSocketTimeout implements Runnable {
	private final PrepareSocketTask task;
	private final OctoBuffer request;
	private final PeerConnection connection;
	private final boolean[] sent;

	PrepareSocketTimeout(PrepareSocketTask task, OctoBuffer request, PeerConnection connection, boolean[] sent) {
		this.task = task;
		this.request = request;
		this.connection = connection;
		this.sent = sent;
	}

	@Override
	public void run() {
		// The writer receives the same sent array as the reader, which lets the reader tell
		// whether the request went out.
		connection.register(new PrepareSocketWriter(task, request, connection, sent));
		// The stop is scheduled unconditionally, whether or not the reply has already ended by
		// then.
		connection.getOwner().scheduleAfter(10000L, Runnables.stopNormally(connection));
	}
}
