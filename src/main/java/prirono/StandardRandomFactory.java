/*
 * Maps a short code to a primitive: two codes give digests after an optional one-byte check, the
 * others read fixed-size unsigned big-endian fields from extra and build key objects from them,
 * and any other code yields null. writePadded writes a number at a fixed byte width.
 */
package prirono;

import java.math.BigInteger;
import java.security.interfaces.DSAParams;

import prirono.util.ByteInput;
import prirono.util.ByteSource;
import prirono.util.DecodingException;
import prirono.util.EndOfBufferException;

/**
 * Creates crypto primitives from their codes and encoded parameters.
 */
public final class StandardRandomFactory extends RandomFactory
{
	private CryptoPrimitive newDsaPrivateKey(final ByteInput extra)
	throws EndOfBufferException
	{
		DhParameters params = readDomainParams(extra);
		
		return new RsaPremasterEncoder(new Sha1Digest(), params);
	}

	private static DhParameters readDomainParams(final ByteInput extra)
			throws EndOfBufferException
	{
		// Fields are read in a fixed order: seven 256-byte fields and a 4-byte g, 1796 bytes in
		// all, each taken as a non-negative magnitude.
		BigInteger p = new BigInteger(1, extra.readBytes(256));
		BigInteger g = new BigInteger(1, extra.readBytes(4));
		BigInteger q = new BigInteger(1, extra.readBytes(256));
		BigInteger j = new BigInteger(1, extra.readBytes(256));
		BigInteger validationSeed = new BigInteger(1, extra.readBytes(256));
		BigInteger h = new BigInteger(1, extra.readBytes(256));
		BigInteger seedCrc = new BigInteger(1, extra.readBytes(256));
		BigInteger s = new BigInteger(1, extra.readBytes(256));
		
		return new DhParameters(p, g, q, j, validationSeed, h, seedCrc, s);
	}

	@Override
	protected CryptoPrimitive createPrimitive (final short prim, final ByteInput extra)
	throws DecodingException
	{
		CryptoPrimitive result = null;
		switch (prim)
		{
		case 276:
			checkExtraByte(extra, (byte) -46);
			result = new Sha1Digest();
			break;

		case 12294:
			checkExtraByte(extra, (byte) 68);
			result = new Sha256Digest();
			break;

		case -16080:
			result = newDsaSpecKey(extra);
			break;

		case -30142:
			result = newDsaPrivateKey(extra);
			break;

		case -30699:
			// The cases that read from extra throw NullPointerException for a null extra, unlike
			// the digest cases, which skip their check.
			result = newDsaPublicKey(extra.readBytes(20), DsaGroups.GROUP_A);
			break;

		case -30680:
			result = newDsaPrivateFromBytes(extra.readBytes(128), DsaGroups.GROUP_A);
			break;

		case -31467:
			result = newDsaPublicKey(extra.readBytes(20), DsaGroups.GROUP_B);
			break;

		case -31448:
			result = newDsaPrivateFromBytes(extra.readBytes(64), DsaGroups.GROUP_B);
			break;

		case -30079:
			result = newEcdsaKey(extra);
			break;

		// Unknown codes return null rather than throwing.
		default:
			result = null;
			break;
		}
		return result;
	}

	private static CryptoPrimitive newEcdsaKey(final ByteInput extra)
			throws EndOfBufferException
	{
		// x takes 256 bytes and y only 4, so this case consumes 260 bytes.
		BigInteger x = new BigInteger(1, extra.readBytes(256));
		BigInteger y = new BigInteger(1, extra.readBytes(4));
		
		EcdsaPoint point = new EcdsaPoint(x, y);
		return new NumberStream(new Sha1Digest(), point);
	}
	
	private static CryptoPrimitive newDsaPublicKey(final byte[] current, final DSAParams params)
	{
		final BigInteger y = new BigInteger(1, current);
		return new DsaSigner(params, y);
	}

	private static CryptoPrimitive newDsaPrivateFromBytes(final byte[] current, final DSAParams params)
	{
		final BigInteger y = new BigInteger(1, current);
		return new DsaVerifier(params, y);
	}

	static void writePadded(final ByteSource bw, final int expectedLength, final BigInteger value)
	{
		// toByteArray gives the minimal two's-complement form, which carries an extra leading zero
		// byte when a positive value's top bit is set.
		byte[] encoded = value.toByteArray();
		
		// Pad with leading zeros up to the expected length.
		int count = expectedLength;
		for (; count > encoded.length; count--)
			bw.writeByte(0);
		
		// When encoded is shorter, zeros fill the gap, count ends at encoded.length and offset is
		// 0; when longer, offset skips leading bytes. Example: 33 bytes at width 32 writes bytes 1
		// to 32, dropping the sign byte.
		int offset = encoded.length - count;
		bw.writeBytes(encoded, offset, count);
	}

	private static CryptoPrimitive newDsaSpecKey(final ByteInput extra)
			throws EndOfBufferException
	{
		DhParameters params = readDomainParams(extra);
		return new RsaPremasterDecoder(params);
	}
}
