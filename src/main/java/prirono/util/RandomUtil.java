/*
 * Static helpers for random numbers, for the unsigned byte encoding of BigIntegers and for small
 * integer arithmetic.
 */
package prirono.util;

import java.math.BigInteger;
import java.util.Random;

public final class RandomUtil
{
    private static final BigInteger ZERO = BigInteger.valueOf(0);
    

    public static long randomLong()
    {
        return RandomSource.random.nextLong();
    }
    
    
    /**
     * Returns a value in [min, max], inclusive. If min equals max it returns min, and if min is
     * above max it throws.
     */
    public static BigInteger randomBetween(BigInteger min, BigInteger max, Random source)
    {
        final int comparison = min.compareTo(max);
        BigInteger result;
        
        if (comparison < 0)
        {
            // When min is small next to max, it draws numbers with max's bit length and keeps the
            // first one in range. For min 3 and max 100, the draws cover 0 to 127 and 3 to 100 are
            // accepted, with at most 1000 tries.
            if (min.bitLength() <= max.bitLength()/2)
            {
                // Try random values with the bit length of max first.
            
                result = null;
                
                trials: for (int i = 0; i < 1000; i++)
                {
                    BigInteger check = new BigInteger(max.bitLength(), source);

                    if (check.compareTo(min) >= 0 && check.compareTo(max) <= 0)
                    {
                        result = check;
                        break trials;
                    }
                }
                
                if (result == null)
                {
                    // After 1000 misses, it adds to min a value with one bit fewer than the
                    // range's bit length. For 3 and 100, the range 97 has 7 bits, so 6 random bits
                    // give results from 3 to 66.
                    result = new BigInteger(max.subtract(min).bitLength() - 1, source).add(min);
                }
            }
            else
            {
                // Otherwise it shifts to [0, max - min]. With zero as min, the recursive call
                // always takes the drawing branch, and min is then added back.
                result = randomBetween(ZERO, max.subtract(min), source).add(min);
            }
        }
        else if (comparison == 0)
        {
            result = min;
        }
        else
        {
            throw new IllegalArgumentException("min > max");
        }
        
        return result;
    }

    /** BigInteger.toByteArray() can have a leading zero sign byte. This gives us a direct byte encoding
     * of the unsigned big integer.
     */
    public static byte[] toUnsignedBytes(BigInteger bigInteger)
    {
        // toByteArray of zero is a single zero byte, so zero yields an empty array; 255 gives 00
        // FF, which becomes FF.
        final byte[] result = bigInteger.toByteArray();
        
        if (result[0] == 0)
        {
            byte[] clean = new byte[result.length - 1];
            System.arraycopy(result, 1, clean, 0, clean.length);
            return clean;
        }
        
        return result;
    }


    public static int ceilDiv(int a, int b) 
    {
        // Rounds up for positive operands: 7 and 3 give 9 / 3 = 3.
        return (a + b - 1) / b;
    }


    public static int min3(int a, int b, int c)
    {
        return Math.min(a, Math.min(b, c));
    }
}
