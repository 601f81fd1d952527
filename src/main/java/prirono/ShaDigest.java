package prirono;

/**
 * A generalized SHA message digest working on 32 bit words.
 */
public abstract class ShaDigest extends ReusableDigest
{
   /**
    * Updates the message digest with specified array of bytes and returns the number of updated bytes.
    *
    * @param bArray byte array of data to be updated
    * @param offset offset inside bArray where data to be updated starts
    * @param len    length of data to be updated
    * @return number of bytes processed for digest
    */
   @Override
   public final int update(byte bArray[], final int offset, final int len)
   {
      int ret = len;
      int off2 = offset;
      int count = len + off2;

      // Bytes left from the previous update are fed in one at a time until the partial word is
      // complete. Only then can the fast word path be used.
      while (byteCount != 0)
      { // first handle spill-over from previous update (by terminating it)
         if (off2 >= count)
            return ret;
         updateByte(bArray[off2++]);
      }

      // Strict < means that when exactly 4 bytes remain, they go byte by byte through updateByte.
      // The result is the same either way.
      while (off2 + 4 < count)
      {
         // The first byte is not masked, because its sign-extended bits are shifted out past bit
         // 31.
         int w = bArray[off2++] << 24;
         w |= (bArray[off2++] & 0xff) << 16;
         w |= (bArray[off2++] & 0xff) << 8;
         w |= bArray[off2++] & 0xff;

         // Counts bytes here because processWord does not. updateByte counts its own bytes.
         totalBytes += 4;

         processWord(w);
      }

      while (off2 < count)
         updateByte(bArray[off2++]);

      return ret;
   }

   final void processWord(final int w)
   {
      words[wordIndex++] = w;
      if (wordIndex == 16)
      {
         processBlock();
         wordIndex = 0;
      }
   }

   @Override
   public final int hashBlock(byte[] out, int outOff)
   {
      // The length is saved before padding, since padding increases totalBytes.
      int savLen = totalBytes;

      // padding: a single 1 bit, zeros, then the message length in bits
      updateByte(0x80);

      if (byteCount != 0)
         processWord(pendingWord);

      // Pads with zero words until only two words are left for the length, which may run through
      // processWord into another block.
      while (wordIndex != 14)
         processWord(0);

      // These hold the bit length as a 64-bit big-endian value. The high word keeps the top 3 bits
      // of the byte count; for 0x20000000 bytes it is 1.
      words[14] = savLen >>> (32 - 3);
      words[15] = savLen << 3;

      processBlock();

      writeInt(out, outOff + 0, stateWord0);
      writeInt(out, outOff + 4, stateWord1);
      writeInt(out, outOff + 8, stateWord2);
      writeInt(out, outOff + 12, stateWord3);
      writeInt(out, outOff + 16, stateWord4);

      // The blockSize value picks how many state words are written: 20 gives 5, 28 gives 7, and 32
      // gives 8. Any other value triggers an assertion.
      if (blockSize != 20)
      {
         writeInt(out, outOff + 20, stateWord5);
         writeInt(out, outOff + 24, stateWord6);
         if (blockSize != 28)
         {
            writeInt(out, outOff + 28, stateWord7);
            if (blockSize != 32)
               Asserts.check(false, "prirono.crypto.java.SHA32.java(SHA32.java:111)");
         }
      }

      // The digest is reset after output, so the object can be reused.
      resetState();
      return blockSize;
   }

   @Override
   public final int updateByte(final int digit)
   {
      totalBytes++;
      // Bytes fill the pending word from most to least significant. The first byte goes to bits 24
      // to 31.
      pendingWord |= (digit & 0xff) << (3 - byteCount) * 8;

      if (++byteCount == 4)
      {
         processWord(pendingWord);
         byteCount = 0;
         pendingWord = 0;
      }
      return 1;
   }

   private static void writeInt(byte[] out, int outOff, int i)
   {
      out[outOff++] = (byte) (i >>> 24);
      out[outOff++] = (byte) (i >>> 16);
      out[outOff++] = (byte) (i >>> 8);
      out[outOff++] = (byte) (i >>> 0);
   }

   protected final void reset()
   {
      // Clears only the buffering counters. The stateWord fields are set by resetState.
      pendingWord = byteCount = wordIndex = totalBytes = 0;
   }

   int stateWord0;
   int stateWord1;
   int stateWord2;
   int stateWord3;
   int stateWord4;
   int stateWord5;
   int stateWord6;
   int stateWord7;

   private int wordIndex;

   private int byteCount;

   private int pendingWord;

   final int words[];

   private int totalBytes;

   ShaDigest(int blockWords, int blockBytes)
   {
      super(blockBytes, blockBytes);
      this.words = new int[blockWords];

      resetState();
   }

   /*
    * a run-of-the-mill circular shift-left, like this: rotateLeft(0x80000000,1)==0x00000001
    */
   static int rotateLeft(final int value, final int bitCount)
   {
      // The bitCount must be between 1 and 31. Java takes shift distances mod 32, so 0 still
      // returns value unchanged.
      return (value << bitCount) | (value >>> (32 - bitCount));
   }

   /**
    * Updates the state based on the words buffer; specific to each digest type.
    */
   abstract void processBlock();

}
