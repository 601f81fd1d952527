package prirono;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

/**
 * Converts between Java socket addresses and Prirono endpoints.
 */
public final class SocketAddressConverter
{
	/**
	 * Creates a suitable native address instance.
	 * @param addr Endpoint that holds the bits of the address.
	 * @return the corresponding SocketAddress object.
	 */
	public static SocketAddress toSocketAddress (final IpEndpoint addr)
	{
		// The port passed to InetSocketAddress must be 0..65535, or the constructor throws
		// IllegalArgumentException.
		return new InetSocketAddress(addr.inetAddress(), addr.port());
	}

	public static IpEndpoint fromSocketAddress (final SocketAddress addr)
	{
		// Only InetSocketAddress is accepted; any other SocketAddress type throws
		// ClassCastException.
		InetSocketAddress isa = (InetSocketAddress) addr;
		return new IpEndpoint(isa.getAddress(), isa.getPort());
	}
}
