package prirono;

/**
 * Makes outgoing connections.
 */
public interface ConnectionFactory {
	/** @return a listener for incoming connections at addr */
	ConnectionHandle createConnection(NetContext ctx, TcpAddress addr);

	/**
	 * Connects stream to target, from the local endpoint if one is given.
	 * @param reuseAddress whether the local address may be reused
	 */
	void connectTo(IpEndpoint local, boolean reuseAddress, TcpAddress target, ConnectingStream stream);
}
