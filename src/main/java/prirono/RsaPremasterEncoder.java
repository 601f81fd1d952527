/*
 * Wraps another PremasterCipher: transform pads that cipher's result, applies the raw RSA
 * operation with the key and writes the result at the full modulus length. read, readAhead and
 * close are passed on to the wrapped cipher.
 */
package prirono;

import java.math.BigInteger;

import prirono.util.ByteSink;
import prirono.util.RandomUtil;

public final class RsaPremasterEncoder extends PremasterCipher
{
	private final DhParameters key;
	private final PremasterCipher cipher;
	private final boolean flag;

	public RsaPremasterEncoder(PremasterCipher cipher, DhParameters key)
	{
		this(cipher, key, false);
	}

	public RsaPremasterEncoder(PremasterCipher cipher, DhParameters rsaKey, boolean flag)
	{
		this.cipher = cipher;
		key = rsaKey;
		this.flag = flag;
	}

	@Override
	public int getSize()
	{
		// Modulus length in bytes, rounded up: a 2048-bit modulus gives 256, and a 2047-bit one
		// also gives 256.
		return RandomUtil.ceilDiv(key.getModulus().bitLength(), 8);
	}

	@Override
	public void transform(ByteSink dh)
	{
		final byte[] padded = RsaUtil.makePadding(1, cipher.getResult(), getSize() - 1);
		// If makePadding returns null, transform writes nothing to the sink.
		if (padded != null)
		{
			BigInteger result = RsaUtil.rawEncrypt(new BigInteger(1, padded), key, flag);
			RsaUtil.writePadded(result, dh, getSize());
		}
	}

	@Override
	public int readAhead(int nBytes)
	{
		return cipher.readAhead(nBytes);
	}

	@Override
	public void close()
	{
		cipher.close();
	}

	@Override
	public int read(byte[] buffer, int offset, int count)
	{
		return cipher.read(buffer, offset, count);
	}
}
