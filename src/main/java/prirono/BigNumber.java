/*
 * getValue gives the whole key as one BigInteger.
 */
package prirono;

import java.math.BigInteger;

/**
 * A key held as a number.
 */
public interface BigNumber
{
	BigInteger getValue();
}
