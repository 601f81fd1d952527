/*
 * Static RSA primitives and PKCS#1 v1.5 block handling. rawEncrypt does the modular
 * exponentiation, makePadding builds padded blocks and unpadPkcs1 checks them. writePadded turns a
 * result back into big-endian bytes of a fixed length.
 */
package prirono;

import java.math.BigInteger;
import java.security.SignatureException;
import java.util.Arrays;

import prirono.util.ByteSink;
import prirono.util.RandomUtil;

/**
 * RSA with PKCS#1 v1.5 block padding. The key is a DhParameters built in RSA private-key field
 * order: modulus, public exponent, private exponent, prime p, prime q, p's exponent, q's
 * exponent, CRT coefficient.
 */
public final class RsaUtil
{
	/**
	 * Raises value to the private exponent, through the primes (Chinese remainder theorem), or to
	 * the public exponent when publicExponent is set.
	 */
	public static BigInteger rawEncrypt(BigInteger value, DhParameters key, boolean publicExponent)
	{
		// Public path: value^e mod n in a single modPow.
		if (publicExponent)
		{
			return value.modPow(key.getPublicExponent(), key.getModulus());
		}
		BigInteger p = key.getPrimeP();
		BigInteger q = key.getPrimeQ();
		// Private path: two smaller exponentiations, one mod p and one mod q, joined on the
		// following lines.
		BigInteger mp = value.modPow(key.getPrimeExponentP(), p);
		BigInteger mq = value.modPow(key.getPrimeExponentQ(), q);
		// Garner recombination: mq + q·((mp − mq)·coeff mod p). BigInteger.mod never returns a
		// negative, so mp < mq is handled. Example p=5, q=3, dp=3, dq=1, coeff=2, value 7: mp=3,
		// mq=1, (3−1)·2 mod 5 = 4, and 4·3 + 1 = 13, which equals 7^3 mod 15.
		return mp.subtract(mq).multiply(key.getCrtCoefficient()).mod(p).multiply(q).add(mq);
	}

	/**
	 * Block of the given length: the block type byte, 0xff padding bytes, a zero byte, then data.
	 * Null when data leaves room for fewer than 8 padding bytes.
	 */
	public static byte[] makePadding(int type, byte[] data, int length)
	{
		// Index of the separating zero byte. Padding fills indices 1 to zeroAt−1, which is
		// zeroAt−1 bytes.
		int zeroAt = length - data.length - 1;
		// zeroAt < 9 means fewer than 8 padding bytes. Example with length 16 and 5 data bytes:
		// zeroAt is 10, padding sits at 1..9, the zero at 10 and the data at 11..15.
		if (zeroAt < 9)
		{
			return null;
		}
		// A new array is all zeros, so block[zeroAt] already holds the separator and needs no
		// write.
		byte[] block = new byte[length];
		block[0] = (byte) type;
		Arrays.fill(block, 1, zeroAt, (byte) 0xff);
		System.arraycopy(data, 0, block, zeroAt + 1, data.length);
		return block;
	}

	/**
	 * The data of a block that starts with its type byte (the leading zero byte of the encryption
	 * block is not there): type 1 with 0xff padding or type 2 with non-zero padding, at least 8
	 * padding bytes, then a zero byte.
	 */
	public static byte[] unpadPkcs1(byte[] block) throws SignatureException
	{
		// An empty block, or a type byte other than 1 or 2, is rejected before any scan.
		if (block.length == 0 || (block[0] != 1 && block[0] != 2))
		{
			throw new SignatureException("Block type is not 1 or 2");
		}
		int i = 1;
		// Scans the padding up to the first zero byte. Type 2 accepts any non-zero byte; type 1
		// accepts only 0xff.
		while (i < block.length && block[i] != 0)
		{
			if (block[0] == 1 && block[i] != (byte) 0xff)
			{
				throw new SignatureException("Type 1 padding byte is not 0xff");
			}
			i++;
		}
		// i equal to the length means no zero byte was found; i < 9 means fewer than 8 padding
		// bytes. Example: type at 0, padding at 1..8 and zero at 9 give i = 9, with data starting
		// at index 10.
		if (i == block.length || i < 9)
		{
			throw new SignatureException("No zero byte after 8 padding bytes");
		}
		// Everything after the zero byte; empty when the zero is the last byte.
		return Arrays.copyOfRange(block, i + 1, block.length);
	}

	/** Writes value as exactly length bytes, big-endian, with leading zeros. */
	public static void writePadded(BigInteger value, ByteSink out, int length)
	{
		byte[] bytes = RandomUtil.toUnsignedBytes(value);
		byte[] padded = new byte[length];
		// Right-aligns the bytes in a zero-filled array, so 2 bytes placed into length 4 leave two
		// leading zeros. The value must fit in length bytes; otherwise the offset is negative and
		// arraycopy throws IndexOutOfBoundsException.
		System.arraycopy(bytes, 0, padded, length - bytes.length, bytes.length);
		out.write(padded, 0, length);
	}
}
