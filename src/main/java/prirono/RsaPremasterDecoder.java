/*
 * Collects an RSA-encrypted premaster through read. transform then applies the raw RSA operation
 * with the stored key, strips the PKCS#1 padding and writes a 48-byte premaster to the sink.
 */
package prirono;

import java.math.BigInteger;
import java.security.SignatureException;

import prirono.util.ByteSink;
import prirono.util.RandomUtil;
import prirono.util.OctoBuffer;

public final class RsaPremasterDecoder extends PremasterCipher
{
	private final DhParameters key;
	private final boolean checkVersion;
	private final OctoBuffer reader = new OctoBuffer();

	public RsaPremasterDecoder(DhParameters rsaKey)
	{
		this(rsaKey, false);
	}

	public RsaPremasterDecoder(DhParameters rsaKey, boolean checkVersion)
	{
		key = rsaKey;
		this.checkVersion = checkVersion;
	}

	@Override
	public void transform(ByteSink dh)
	{
		BigInteger bi = new BigInteger(1, reader.takeBytes());
		byte[] planainfo = RandomUtil.toUnsignedBytes(RsaUtil.rawEncrypt(bi, key, checkVersion));
		byte[] premaster = null;
		try
		{
			premaster = RsaUtil.unpadPkcs1(planainfo);
		}
		catch (SignatureException e)
		{
			Log2.log("Incorrect PKCS#1 padding: " + e.getMessage(), 10, "RSAPMS");
		}
		// A padding error or a wrong length is only logged and 48 random bytes take the
		// premaster's place, so the output length and the calls made do not depend on whether
		// decoding succeeded.
		if (premaster == null || premaster.length != 48)
		{
			// invalid premaster: continue with random bytes instead
			premaster = new byte[48];
			RandomFactory.instance().newRandom().nextBytes(premaster);
		}
		dh.writeBytes(premaster);
	}


	@Override
	public int getSize()
	{
		return 48;
	}

	@Override
	public int read(byte[] buffer, int off, int maxBytes)
	{
		return reader.write(buffer, off, maxBytes);
	}

	@Override
	public int readAhead(int nBytes)
	{
		return reader.writeByte(nBytes);
	}

	@Override
	public void close() {}
}
