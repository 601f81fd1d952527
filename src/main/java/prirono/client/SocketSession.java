package prirono.client;

import prirono.EvtOperation;
import prirono.Log2;
import prirono.OperationWrite;
import prirono.PeerConnection;
import prirono.ReadHandler;
import prirono.SyncTSComponent;
import prirono.TerminalError;
import prirono.util.OctoBuffer;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

/**
 * This class establish a session from a PeerConnection.
 *
 * We primary use .setExchange to install an exchange; when we have
 * reads data from the socket we send it to that target
 */
public class SocketSession extends EvtOperation implements XmlSink {
	/**
	 * Made in onStart, so deliver and shutdown need the session to have been started.
	 */
	private OctoBuffer writeBuffer;
	private OperationWrite socketThread;
	private XmlExchange exchange;
	private final OctoBuffer readBuffer = new OctoBuffer();
	private final ReadHandler reader = new SocketReader(this);
	public final PeerConnection socket;
	private String name;

	/** This method can be overridden to log some of the messages sent and received */
	public boolean shouldLogSend(String representation, XmlNodeView inn) {
		return false;
	}

	@Override
	protected final void onStart() {
		writeBuffer = new OctoBuffer();
		socketThread = new OperationWrite(socket, writeBuffer);
		socketThread.setBlocking(false);
		attachChild(socketThread);
		socket.addListener(reader);
		socketThread.start();
	}

	@Override
	public final void onResult(final TerminalError reason) {
		// Flushes pending bytes before shutdown goes on.
		socketThread.write();
		super.onResult(reason);
	}

	/**
	 * Instantiates a socket session. To actually process any data the operation needs to be
	 * started.
	 * @param readBuffer Bytes already read from the stream.
	 */
	public SocketSession(final SyncTSComponent context, final OctoBuffer readBuffer, final PeerConnection socket, final String name) {
		super(context);
		this.socket = socket;
		this.name = name;
		if (readBuffer != null) {
			// Bytes read before this session existed are handled first.
			this.readBuffer.transferFrom(readBuffer, readBuffer.size());
		}
		attachChild(socket);
	}


	/** Provides a way of telling the session who to send the xml messages read from the socket to. */
	public final void setExchange(final XmlExchange exchange) {
		this.exchange = exchange;
	}

	@Override
	public final void deliver(final XmlNode inn) {
		// Messages sent before start or after shutdown are dropped.
		if (!this.isRunning()) {
			return;
		}
		final String s = inn.toStringIndented(2);
		if (shouldLogSend(s, inn)) {
			Log2.log("We send on socket:\n" + inn, 15, name);
		}
		// Each document ends with a null character, as SocketReader expects.
		writeBuffer.writeCString(s);
		socketThread.resume();
		// Over 10485760 bytes (10 MiB) pending means the peer is not reading, so the session ends.
		if (writeBuffer.size() > 10485760) {
			Log2.log("There are " + writeBuffer.size() + " bytes in the buffer, we shutdown as the other end is most likely not reading data", 138, name);
			shutdownWithDefault(40099);
		}
	}

	static String getName(final SocketSession session) {
		return session.name;
	}

	static boolean closeWithError(final SocketSession session, final int code) {
		return session.shutdownWithDefault(code);
	}

	static XmlExchange getExchange(final SocketSession session) {
		return session.exchange;
	}

	static OctoBuffer getReadBuffer(final SocketSession session) {
		return session.readBuffer;
	}
}
