/*
 * Encodes an endpoint by letting it write itself into a new OctoBuffer at offset 0, then returning
 * the buffer's bytes.
 */
package prirono.util;

import prirono.IpEndpoint;

/**
 * Writes endpoints as bytes: the address, then the port.
 */
public final class EndpointCodec {
	public static byte[] encode(IpEndpoint endpoint) {
		final OctoBuffer buffer = new OctoBuffer();
		endpoint.writeTo(buffer, 0);
		return buffer.toBytes();
	}
}
