/*
 * Holds two big integers fixed at construction; getValue returns only x, the first constructor
 * argument.
 */
package prirono;

import java.math.BigInteger;

/**
 * A key as two numbers read by StandardRandomFactory; its value is x.
 */
public final class EcdsaPoint implements BigNumber
{
	private final BigInteger x;
	private final BigInteger y;

	public EcdsaPoint(BigInteger x, BigInteger y)
	{
		this.x = x;
		this.y = y;
	}

	@Override
	public BigInteger getValue()
	{
		return x;
	}
}
