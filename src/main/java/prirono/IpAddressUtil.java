package prirono;

import java.net.UnknownHostException;

import prirono.platform.ProbeRegistry;
import prirono.util.AttributeParser;
import prirono.util.ByteAccumulator;
import prirono.util.ByteArrays;
import prirono.util.CharArrayBuilder;
import prirono.util.DecodingException;
import prirono.util.StringUtils;

/**
 * Helper class for parsing, formatting and resolving IP addresses.
 */
public class IpAddressUtil implements AddressCodec
{
	/** 
	 * Converts an address into an int. A 4-byte address is read in network
	 * order; other lengths are folded by a ByteAccumulator.
	 * @param bs A byte sequence to convert to an int
	 * @return the bits as an int
	 */
	public static int ipToInt (byte[] bs)
	{
		// Only a 4-byte address gets the network-order read; 16-byte addresses fall through to the
		// accumulator.
		if (bs.length == 4)
			return readInt(bs, 0);

		ByteAccumulator ba = new ByteAccumulator();
		ba.append(bs);
		return ba.toInt();
	}

	/** Parses an IP address into a byte array. It may be in decimal dot notation, or
	 * hex colon v6 notation.
	 * @param deviceAddress The IP address to parse
	 * @return The parsed IP address
	 * @throws DecodingException if the address is malformed.
	 */
	public static byte[] parseAddress (final String deviceAddress)
	throws DecodingException
	{
		// The loopback bytes are returned as they are, so a caller that changes the returned array
		// changes them for everyone.
		if (deviceAddress.equalsIgnoreCase("localhost"))
			return IpAddress.loopback.bytes;

		String s = deviceAddress;
		// Brackets are removed only when the string both starts and ends with them, so "[::1]" and
		// "::1" parse the same.
		if (s.startsWith("[") && s.endsWith("]"))
			s = s.substring(1, s.length() - 1);

		int colons = s.lastIndexOf(':');
		if (colons >= 0)
		{
			// Handle a dotted-decimal v4 part at the end of a v6 address
			int dot = s.indexOf('.');
			if (dot > colons)
			{
				// The v4 tail is parsed recursively and then rewritten as two hex groups, so the
				// group count below includes it.
				int addr = ipToInt(parseAddress(s.substring(colons + 1)));
				s = s.substring(0, colons + 1);
				s += Integer.toHexString(addr >>> 16) + ':' +
				Integer.toHexString(addr & 0xFFFF);
			}

			// A leading "::" would split into two empty elements; dropping one colon leaves a
			// single empty element to stand for the gap.
			if (s.startsWith("::"))
			{
				// "::" alone is the all-zero address.
				if (s.length() == 2)
					return new byte[16];

				// Prevent an empty first element
				s = s.substring(1);
			}
			else
			if (s.startsWith(":"))
			{
				throw new DecodingException("An IP address cannot start with colon");
			}
			else
			if (s.endsWith("::"))
				// Prevent an empty last element
				s = s.substring(0, s.length() - 1);

			// Empty elements are kept, so "1::2" gives three elements, with an empty one in the
			// middle.
			String[] elem = StringUtils.split(s, ':', true);
			if (elem.length > 8)
				throw new DecodingException('"' + s + "\" has too many colons to be an IPv6 address");

			byte[] result = new byte[16];
			// empty counts the groups the "::" must supply. Example: "1::2" has 3 elements, so
			// empty is 5 and the gap covers 6 bytes.
			int empty = 8 - elem.length;
			int pos = 0;
			String part = null;
			try
			{
				for (int i = 0; i < elem.length; i++)
				{
					part = elem[i];

					// If a second empty element appears, empty is already 0, so it only advances
					// one group.
					if (part.length() == 0)
					{
						// The empty element stands for itself and all missing groups,
						// which are left as zeros.
						pos += (empty + 1) * 2;
						empty = 0;
					}
					else
					{
						// Integer.parseInt accepts a sign, so "-1" parses to a negative number and
						// is rejected below as too many bits.
						int n = Integer.parseInt(elem[i], 16);
						if (n < 0 || n > 0xFFFF)
							throw new DecodingException('"' + part + "\" has too many bits");

						result[pos++] = (byte) (n >> 8);
						result[pos++] = (byte) n;
					}
				}
			}
			catch (NumberFormatException nfe)
			{
				throw new DecodingException('"' + part + "\" is not a valid hex number");
			}
			// If there was no empty element, the address must have exactly 8 groups.
			if (empty != 0)
				throw new DecodingException(s + " is too short for an IPv6 address");

			// A v4-mapped result comes back as 4 bytes, so a caller may get either length.
			return unmap(result);
		}

		// Without a colon, the string must be dotted-decimal with exactly 4 parts; empty parts are
		// kept, so "1..2.3" fails.
		String[] elem = StringUtils.split(s, '.', true);
		if (elem.length != 4)
		{
			throw new DecodingException
				("\nWhile parsing \"" + s + "\":\n" +
				"A dotted-decimal IP adress must have 4 components.");
		}

		byte[] result = new byte[4];
		for (int i = 0; i < 4; i++)
		{
			int n = AttributeParser.parseInt(elem[i]);
			if (n < 0 || n > 255)
			{
				throw new DecodingException
					("\nWhile parsing \"" + s + "\":\n" +
					"Dotted-decimal component '" + elem[i] + "' is not a byte");
			}

			result[i] = (byte) n;
		}
		return result;
	}

	/**
	 * Converts an IP address into a readable string.
	 * @param bytes   The IP address to format
	 * @return The address as a string
	 */
	public static String format (final byte[] bytes) {
		CharArrayBuilder cb = new CharArrayBuilder(40);
		// Lengths other than 4 or 16 produce an empty string.
		if (bytes.length == 4)
		{
			cb.appendInt2(bytes[0] & 0xFF);
			cb.appendChar2('.');
			cb.appendInt2(bytes[1] & 0xFF);
			cb.appendChar2('.');
			cb.appendInt2(bytes[2] & 0xFF);
			cb.appendChar2('.');
			cb.appendInt2(bytes[3] & 0xFF);
		}
		else
		if (bytes.length == 16)
		{
			// First, create an array of int16's
			int[] elem = new int[8];
			for (int i = 0; i < 8; i++)
				elem[i] = ((bytes[i * 2] & 0xFF) << 8) + (bytes[i * 2 + 1] & 0xFF);

			// Now crop the first inner run of at least two zeros.
			boolean cropping = false;
			boolean cropped = false;

			// Only the first inner run of two or more zero groups is compressed. A zero group at
			// index 0 or 7 is always printed. Example: 1:0:0:0:0:0:0:1 is printed as "1::1".
			for (int i = 0; i < 8; i++)
			{
				if (elem[i] == 0 && i != 0 && i != 7)
				{
					if (cropping)
						continue;

					// A single zero group is printed as "0", not as "::".
					if (!cropped && i != 7 && elem[i + 1] == 0)
					{
						cb.appendString2("::");
						cropping = true;
						continue;
					}
				}

				// The group that ends a run gets no ':' in front, because "::" already supplied
				// it.
				if (cropping)
				{
					cropping = false;
					cropped = true;
				}
				else
				if (i != 0)
				{
					cb.appendChar2(':');
				}

				cb.appendString2(Integer.toHexString(elem[i]));
			}
		}
		return cb.toString();
	}

	/** Reads a 4-byte int
	 * @return a 4-byte int read from bytes[offset].
	 * @param index index in array to read
	 * @param bytes array to read from
	 * @throws ArrayIndexOutOfBoundsException if (index < 0) || (index > array.length - 4).
	 * */
	public static int readInt(final byte[] bytes, final int index)
	{
		// Adding 256 and masking gives the unsigned value of each byte; the first byte lands in
		// the top bits.
		return
			((bytes[index + 0] + 256 & 0xFF) << 24) +
			((bytes[index + 1] + 256 & 0xFF) << 16) +
			((bytes[index + 2] + 256 & 0xFF) << 8) +
			(bytes[index + 3] + 256 & 0xFF);
	}

	/**
	 * Packs a v4 address into a v6 address.
	 * @param ipv4 A 4-byte IP address.
	 * @return the v4-mapped v6 address.
	 */
	static byte[] toMapped(final byte[] ipv4)
	{
		byte[] result = new byte[16];
		// The prefix is ten zero bytes followed by two 0xFF bytes, the ::ffff:0:0/96 form.
		System.arraycopy(ipv4MappedPrefix, 0, result, 0, 12);
		System.arraycopy(ipv4, 0, result, 12, 4);
		return result;
	}

	private static Resolver cachedResolver;
	private static Resolver resolver;

	static Resolver resolver()
	{
		// The resolver is created lazily under the shared lock, and only once.
		synchronized (lock)
		{
			if (resolver == null)
			{
				if (cachedResolver == null)
					cachedResolver = new LiteralAddressResolver(ProbeRegistry.getPlatform());

				resolver = cachedResolver;
			}
			return resolver;
		}
	}
	private static final ObjectMonitor lock = ObjectMonitor.forObject("IP");

	private static final byte[] ipv4MappedPrefix = new byte[12];
	static
	{
		ipv4MappedPrefix[10] = (byte) 0xFF;
		ipv4MappedPrefix[11] = (byte) 0xFF;
	}

	/**
	 * Converts an IP address that may be v4 mapped to v6, into a v4 address.
	 * @param ip An IP address. May be of either type.
	 * @return the given address if it was not a v4-mapped address. Otherwise the unmapped address is returned.
	 */
	static byte[] unmap(final byte[] ip)
	{
		// Only a 16-byte address with the mapped prefix is shortened. Anything else is returned as
		// the same instance.
		if (ip.length == 16 && ByteArrays.prefixEquals(ip, ipv4MappedPrefix, 12))
		{
			final byte[] ip4 = new byte[4];
			System.arraycopy(ip, 12, ip4, 0, 4);
			return ip4;
		}

		return ip;
	}

	/** Converts an int to 4 bytes.
	 * @return the int as big endian bytes.
	 * @param ip network ordered IPv4 address
	 */
	public static byte[] toBytes(final int ip)
	{
		return new byte[]
		{
			(byte) ((ip >> 24) & 0xFF),
			(byte) ((ip >> 16) & 0xFF),
			(byte) ((ip >> 8) & 0xFF),
			(byte) (ip & 0xFF)
		};
	}

	/** Resolves an IP address that may be a host name.
	 * @return A list of addresses that corresponds to the given device
	 * @param deviceAddress may be an IP address or a DNS host name.
	 * @throws UnknownHostException If the address cannot be resolved
	 */
	public static IpAddress[] resolve (final String deviceAddress)
	throws UnknownHostException
	{
		return resolver().resolve(deviceAddress);
	}

	/**
	 * @param host The host to check
	 * @return true if the given host may be a human-readable IP address.
	 */
	public static boolean isIpLiteral (final String host)
	{
		return host.indexOf(':') >= 0 ||
		(host.length() > 0 && Character.isDigit(host.charAt(host.length() - 1)) && host.indexOf('.') != -1);
	}
}
