package prirono;

import java.net.InetAddress;

import prirono.util.OctoBuffer;

/**
 * An IP network endpoint. 
 */
public final class IpEndpoint extends IpAddressUtil implements Endpoint
{
	public static final IpEndpoint ANY_ENDPOINT = new IpEndpoint(IpAddress.any, 0);

	private final IpAddress address;
	private final int port;
	private String cachedString;

    public int port()
	{
		return port;
	}

	public boolean sameAs(final IpEndpoint other)
	{
		// Addresses are compared with sameAddress, not by reference.
		return (other != null) && (port == other.port) && address.sameAddress(other.address);
	}

    public int writeTo (final OctoBuffer bw, final int offset)
	{
		int bytes = address.write(bw, offset);

		// Each port byte is XORed with the offset, and writeByte keeps only the low 8 bits.
		// Example: offset 1, port 0x1F90 writes 0x1E, 0x91.
		bw.writeByte(offset ^ (port >> 8));
		bw.writeByte(offset ^ port);

		// The length returned is the address bytes plus two port bytes.
		return bytes + 2;
	}
	
	@Override
	public String toString()
	{
		// The string is built lazily. Both fields are final, so the cached value never goes stale.
		if (cachedString == null)
			cachedString = address.formatAddress() + ":" + port;

		return cachedString;
	}

	@Override
	public boolean equals(final Object o)
	{
		if (o == null || !(o instanceof IpEndpoint))
			return false;

		final IpEndpoint pair = (IpEndpoint) o;
		return port == pair.port && address.sameAddress(pair.address);
	}

	public IpAddress address()
	{
		return address;
	}

	public String hostString()
	{
		return address.toString(); 
	}

	@Override
	public int hashCode()
	{
		// Consistent with equals as long as equal addresses give equal hash codes.
		return port + address.hashCode();
	}

	public InetAddress inetAddress()
	{
		return address.toInetAddress();
	}

	/**
	 * Creates a new instance of Endpoint.
	 * @param port A 16-bit port number that corresponds to the other side.
	 * @param address An IP address for the other side.
	 */
	public IpEndpoint(final IpAddress address, final int port)
	{
		this.address = address;
		this.port = port;
	}

	/**
	 * Creates a new instance of Endpoint.
	 * @param port A 16-bit port number that corresponds to the other side.
	 * @param ip An IPv4 address for the other side, as an int.
	 */
	public IpEndpoint(final int ip, final int port)
	{
		this(new IpAddress(ip), port);
	}

	/**
	 * Creates a new instance of Endpoint.
	 * @param port A 16-bit port number that corresponds to the other side.
	 * @param ip An IP address for the other side, as bytes.
	 */
	public IpEndpoint(final byte[] ip, final int port)
	{
		this(new IpAddress(ip), port);
	}

	public IpEndpoint(final InetAddress address, final int port)
	{
		this(new IpAddress(address), port);
	}
}
