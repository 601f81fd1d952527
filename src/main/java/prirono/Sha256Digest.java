/*
 * SHA-256 through java.security.MessageDigest, adapted to ReusableDigest. Updates pass straight
 * through, and hashBlock's digest call finishes the hash and resets in one step.
 */
package prirono;

import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 as a ReusableDigest, computed by java.security.
 */
public final class Sha256Digest extends ReusableDigest
{
	private final MessageDigest digest;

	public Sha256Digest()
	{
		// The hash length and the number of bytes hashBlock writes are both 32.
		super(32, 32);
		try
		{
			digest = MessageDigest.getInstance("SHA-256");
		}
		catch (NoSuchAlgorithmException e)
		{
			// SHA-256 is an algorithm every Java platform must provide, so this path surfaces only
			// as an unchecked exception.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public int update(byte[] bytes, int offset, int len)
	{
		digest.update(bytes, offset, len);
		// Reports all len bytes as taken.
		return len;
	}

	@Override
	public int updateByte(int value)
	{
		digest.update((byte) value);
		return 1;
	}

	@Override
	public int hashBlock(byte[] out, int outOff)
	{
		try
		{
			// MessageDigest.digest(buf, off, len) also resets the digest. It throws
			// DigestException when fewer than 32 bytes fit after outOff, which is rethrown as
			// IllegalArgumentException.
			return digest.digest(out, outOff, blockSize);
		}
		catch (DigestException e)
		{
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public void resetState()
	{
		digest.reset();
	}
}
