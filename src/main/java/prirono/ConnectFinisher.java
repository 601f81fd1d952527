/*
 * Runs after a queued-bytes write ends. A finished write sets the connection on the stream and
 * then connects the stream with it. An unfinished write passes its status to the stream under the
 * label "write".
 */
package prirono;

/**
 * Runs when the write of a stream's queued bytes has ended: the stream connects if it finished,
 * and takes over its status otherwise.
 */
final class ConnectFinisher implements Runnable {
	private final ConnectingStream stream;
	private final OperationWrite write;
	private final PeerConnection connection;

	ConnectFinisher(ConnectingStream stream, OperationWrite write, PeerConnection connection) {
		this.stream = stream;
		this.write = write;
		this.connection = connection;
	}

	@Override
	public void run() {
		if (write.isFinished()) {
			ConnectingStream.setConnectionOf(stream, connection);
			ConnectingStream.connectWith(stream, connection);
		} else {
			stream.takeOverStatus(write, "write");
		}
	}
}
