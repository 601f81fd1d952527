/*
 * Contract for a connection to a peer, combining reading through Channel2 with writing through
 * WritableChannel. It adds methods for closing, identifying the connection for logs, registering
 * readiness and cancel callbacks, and handing the connection on. Both write and send take only
 * what the connection accepts right now and return that count. attach passes the connection,
 * together with the bytes already read, to another receiver.
 */
package prirono;

import prirono.util.ByteSource;
import prirono.util.ByteSource2;
import prirono.util.OctoBuffer;

/**
 * A connection to a peer: bytes are read from and written to it.
 */
public interface PeerConnection extends Channel2, WritableChannel {
	/** Same as findIndex: writes what the connection accepts now. */
	default int write(ByteSource source) {
		// findIndex is not declared here and comes from an extended interface, so that inherited
		// method is where an implementation really does the writing.
		return findIndex(source);
	}

	/**
	 * Writes what the connection accepts now from bytes, without taking them from their source.
	 * @return the number of bytes written
	 */
	int send(ByteSource2 bytes);

	boolean isConnected();

	/** Closes at once, dropping what is not yet written. */
	void abort();

	/** @return the address of the peer */
	Object getRemoteAddress();

	/** @return where the connection came from, for logs */
	Object getSource();

	/** @return a short name of the connection, for logs */
	String getLabel();

	/** Sets what is run to cancel pending work once the connection has closed. */
	void setCancelHandle(Runnable cancel);

	/** Sets what is run whenever the connection has data or has closed. */
	void setReadyCallback(Runnable callback);

	/** Hands the connection, with the bytes read so far, to target on behalf of listener. */
	void attach(MessageReceiver target, OctoBuffer initial, SubportListener listener);
}
