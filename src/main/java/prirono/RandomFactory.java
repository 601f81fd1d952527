/*
 * Holds one StandardRandomFactory and builds primitives through its createPrimitive, turning
 * checked failures into unchecked ones for the two fixed-code digest getters. It also hands out
 * java.util.Random objects derived from one shared, lazily seeded generator that a monitor guards.
 */
package prirono;

import java.security.GeneralSecurityException;
import java.security.KeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Random;

import prirono.platform.ProbeRegistry;
import prirono.util.ByteAccumulator;
import prirono.util.ByteInput;
import prirono.util.DecodingException;
import prirono.util.RandomSource;

/**
 * Creates crypto primitives from their codes, and seeded random number generators.
 */
public abstract class RandomFactory
{
	private final static RandomFactory INSTANCE = new StandardRandomFactory();

	protected abstract CryptoPrimitive createPrimitive (final short prim, final ByteInput extra)
	throws DecodingException, NoSuchAlgorithmException, KeyException, NoSuchProviderException;

	public static ReusableDigest newSecureRandom()
	{
		try
		{
			// A null extra input means no parameter byte is checked or read for this code.
			return (ReusableDigest) instance().createPrimitive((short) 12294, null);
		}
		catch (GeneralSecurityException gse)
		{
			// Both GeneralSecurityException and DecodingException are rethrown wrapped in
			// RuntimeException, so callers need no throws clause.
			throw new RuntimeException(gse);
		}
		catch (DecodingException de)
		{
			throw new RuntimeException(de);
		}
	}

	protected static void checkExtraByte(ByteInput extra, byte b)
	throws DecodingException
	{
		if (extra != null)
		{
			// Exactly one byte is consumed from extra; a null extra skips the check altogether.
			byte mask = extra.readByte();
			if (mask != b)
			{
				throw new DecodingException("Wrong extra byte "
					+ Integer.toHexString(mask & 0xff) + "; expected " + Integer.toHexString(b & 0xff));
			}
		}
	}

	public static ReusableDigest newCryptoRandom()
	{
		try
		{
			return (ReusableDigest) instance().createPrimitive((short) 276, null);
		}
		catch (GeneralSecurityException gse)
		{
			throw new RuntimeException(gse);
		}
		catch (DecodingException de)
		{
			throw new RuntimeException(de);
		}
	}

	private static Random random;
	private final static ObjectMonitor lock = ObjectMonitor.forObject("OctokeyRandom");
	
	/**
	 * Returns a new random number generator, seeded from a shared generator
	 * that is itself seeded from time and platform values.
	 * @return the number generator
	 */
	public final Random newRandom()
	{
		synchronized (lock)
		{
			// The shared seed folds a random long, the current time, host address, OS name and
			// user name into one long; it is built only on first use.
			if (random == null)
			{
				final ByteAccumulator ba = new ByteAccumulator();
				ba.append(RandomSource.random.nextLong());
				ba.append(System.currentTimeMillis());
				ba.append(ProbeRegistry.current().getHostAddress());
				ba.append(ProbeRegistry.current().getOsName());
				ba.append(ProbeRegistry.current().getUserName());
				
				random = new Random(ba.toLong());
			}
	
			// Each caller gets its own Random, seeded from the next value of the shared one, which
			// is drawn under the lock.
			return new Random(random.nextLong());
		}
	}

	public static RandomFactory instance()
	{
		return INSTANCE;
	}
}
