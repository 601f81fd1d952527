/*
 * Binds requested host and port pairs to new local endpoints on one address, taking ports from the
 * range in order.
 */
package prirono;

import prirono.util.DecodingException;

/**
 * Hands out local endpoints on consecutive ports of one address.
 *  Not thread safe.
 */
public final class PortAllocator {

	private final IpAddress config;

	private int nextPort;

	private final int maxPort;

	public PortBinding allocate(String host, int req) throws DecodingException {
		if(nextPort > maxPort){
			throw new RuntimeException("no more available ports");
		}
		// Non-positive requested ports become 80.
		if (req <= 0) req = 80;
		PortBinding bnode = null;
		// With a range of 5 to 6, calls get ports 5 and 6, and the third call throws.
		IpEndpoint bind = new IpEndpoint(config, nextPort++);
		bnode = new PortBinding(bind, new HostPort(host, req));
		return bnode;
	}

	public PortAllocator(String portman, int from, int to) {
		try {
			config = new IpAddress(portman);
			nextPort = from;
			maxPort = to;

		} catch (Exception e) {
			// Any failure to parse the address is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	public PortBinding allocate(HostPort add) throws DecodingException {
		return allocate(add.getHost(), add.getPort());
	}

}
