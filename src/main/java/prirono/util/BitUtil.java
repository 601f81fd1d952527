package prirono.util;

final public class BitUtil
{
  /** Returns index of highest set bit, or -1 if number is zero
      <p><code>highestBit(-1) = 31, highestBit(31) = 4.</code> */
  public static int highestBit (int i)
  {
    if (i == 0) return -1;
    
    int n = 0; 
    // Shifts left each time the top half is empty, counting the zeros in n. For example, for 31, n
    // becomes 27, and 31 - 27 = 4.
    if ((i & 0xffff0000) == 0) {n = 16; i <<= 16;}
    if ((i & 0xff000000) == 0) {n |= 8; i <<= 8;}
    if ((i & 0xf0000000) == 0) {n |= 4; i <<= 4;}
    if ((i & 0xc0000000) == 0) {n |= 2; i <<= 2;}
    if ((i & 0x80000000) == 0)
      return 30 - n;
    else
      return 31 - n;
  }

  /** Returns index of highest set bit, or -1 if number is zero.
      <p><code>highestBit(-1L) = 63, highestBit(31L) = 4.</code> */
  public static int highestBit (final long i)
  {
    if (i == 0) return -1;
    
    return ((i & 0xffffffff00000000L) == 0)
           ? highestBit((int) i)
           : highestBit((int) (i >>> 32)) | 0x20;
  }

  /** Performs zigzag encoding of signed number: <code>(n << 1) ^ (n < 0 ? -1 : 0)</code> */
  public static long zigzagEncode (long value)
  {
    // Maps signed values to unsigned values: 0, -1, 1, -2 become 0, 1, 2, 3.
    return value < 0 ? ~(value << 1) : value << 1;
  }  
}
