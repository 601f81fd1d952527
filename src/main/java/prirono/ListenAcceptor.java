/*
 * Drains a listening socket's pending connections, passing each to the receiver with no initial
 * bytes until accept returns null.
 */
package prirono;

import java.io.IOException;

/**
 * The accept handler of a listening socket: hands each pending connection to the receiver. A
 * failing accept ends the receiver with code 40102.
 */
final class ListenAcceptor implements Runnable {
	private final ListenOp op;
	private final ChannelReceiver receiver;

	ListenAcceptor(ListenOp op, ChannelReceiver receiver) {
		this.op = op;
		this.receiver = receiver;
	}

	@Override
	public void run() {
		while (true) {
			final PeerConnection connection;
			try {
				connection = op.server.accept();
			} catch (IOException e) {
				// Logs at level 15 under tag "osf2tcp" and ends the receiver, after which no more
				// accepts are tried.
				Log2.log(e, "Accept failed on " + op.server, 15, "osf2tcp");
				receiver.failWith(40102, String.valueOf(e.getMessage()));
				return;
			}
			if (connection == null)
				return;
			// The initial buffer is null because nothing has been read from a freshly accepted
			// connection.
			receiver.deliver(null, connection);
		}
	}
}
