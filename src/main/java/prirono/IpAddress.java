/*
 * An IP address of 4 or 16 bytes whose text form and int hash are computed once in the
 * constructor. Every other constructor passes through the byte-array one. Equality compares the
 * hash first and then the bytes, and write puts the address into an OctoBuffer with an XOR mask
 * applied.
 */
package prirono;

import java.net.InetAddress;
import java.net.UnknownHostException;

import prirono.util.ByteArrays;
import prirono.util.DecodingException;
import prirono.util.OctoBuffer;

public final class IpAddress
{
	private static final byte[] zeroIpv4 = new byte[4];
	private static final byte[] zeroIpv6 = new byte[16];
	public static final IpAddress any = new IpAddress(zeroIpv4);
	public static final IpAddress loopback = new IpAddress(127, 0, 0, 1);
	public static final IpAddress loopbackV6 = new IpAddress(new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1 }, false);

	private final int hash;
	protected final String text;
	protected final byte[] bytes;
	protected InetAddress inetAddress;

	public IpAddress(byte[] addrBytes)
	{
		this(addrBytes, true);
	}

	/**
	 * All-zero addresses are replaced with canonical constants
	 */
	public IpAddress(byte[] addrBytes, boolean copy)
	{
		if(addrBytes.length!=4 && addrBytes.length!=16)
		{
			Asserts.check(false, "Not an 4/16 byte OctoIP, but "+addrBytes.length);
		}
		// All-zero input of either length is replaced by a shared static array, so no copy is
		// made.
		if (isAllZero(addrBytes))
		{
			bytes = addrBytes.length == 4 ? zeroIpv4 : zeroIpv6;
		}
		else if (copy)
		{
			bytes = addrBytes.clone();
		}
		else
		{
			// With copy false the caller's array is kept as it is, so the caller must not change
			// it afterwards.
			bytes = addrBytes;
		}
		// Text and hash come from the input array, whose contents equal bytes in every branch.
		text = IpAddressUtil.format(addrBytes);
		hash = IpAddressUtil.ipToInt(addrBytes);
	}

	public IpAddress(InetAddress inetAddress)
	{
		this(inetAddress.getAddress(), false);
		this.inetAddress = inetAddress;
	}

	public IpAddress(int intValue)
	{
		this(IpAddressUtil.toBytes(intValue), false);
	}

	public IpAddress(int b3, int b2, int b1, int b0)
	{
		this(new byte[] { (byte)b3, (byte)b2, (byte)b1, (byte)b0 }, false);
	}

	public IpAddress(String ip) throws DecodingException
	{
		this(IpAddressUtil.parseAddress(ip), false);
	}

	public boolean isLoopback()
	{
		if (bytes.length == 4)
		{
			// Any 4-byte address whose first byte is 127 counts; for 16 bytes only an exact match
			// with loopbackV6 does.
			return bytes[0] == 127;
		}
		else
		{
			return ByteArrays.arrayEquals(bytes, loopbackV6.bytes);
		}
	}

	public String formatAddress()
	{
		// 16-byte addresses are wrapped in square brackets, while 4-byte ones return the plain
		// text.
		return bytes.length == 4 ? text : "[" + text + "]";
	}

	public boolean isIpv4()
	{
		return bytes.length == 4;
	}

	public int hashCode()
	{
		return hash;
	}

	public int write(OctoBuffer w, int dynamicValue)
	{
		long from = w.getAbsoluteEnd();
		byte[] xorTarget = bytes;
		int offset = 0;
		// If the top 16 bits of the hash equal -10, the 4 bytes are turned into a 16-byte form by
		// IpAddressUtil.toMapped, and any 16-byte target then gets a leading short of -10.
		if (bytes.length == 4 && (hash >> 16 == -10))
		{
			xorTarget = IpAddressUtil.toMapped(bytes);
		}
		if (xorTarget.length == 16)
		{
			offset += w.writeShort(-10);
		}
		offset += w.writeBytes(xorTarget);
		// XORs the bytes just written, starting at the end position recorded before writing, with
		// dynamicValue; the returned count covers both the prefix and the address.
		w.xorAtOffset(from, offset, dynamicValue);
		return offset;
	}

	public String toString()
	{
		return text;
	}

	public InetAddress toInetAddress()
	{
		if (inetAddress == null)
		{
			try
			{
				// Built lazily and cached; the InetAddress constructor presets this field, so no
				// conversion happens in that case.
				inetAddress = InetAddress.getByAddress(bytes);
			}
			catch (UnknownHostException e)
			{
				throw new RuntimeException(e); // already parsed / created
			}
		}
		return inetAddress;
	}

	private static boolean isAllZero(byte[] array)
	{
		for (int i = 0; i < array.length; i++)
		{
			if (array[i] != 0)
			{
				return false;
			}
		}
		return true;
	}

	public boolean equals(Object obj)
	{
		if (obj instanceof IpAddress)
		{
			final IpAddress other = (IpAddress)obj;
			// The hash check rejects most unequal addresses cheaply before the bytes are compared.
			return hash == other.hash && ByteArrays.arrayEquals(bytes, other.bytes);
		}
		else
		{
			return false;
		}
	}

	public final boolean sameAddress(IpAddress target)
	{
		return target != null && hash == target.hash && ByteArrays.arrayEquals(bytes, target.bytes);
	}
}
