package prirono;

import java.math.BigInteger;
import java.security.interfaces.DSAParams;

import prirono.util.ByteOutput;

/**
 * Wraps a digest stream for DSA parameters; finishing it always throws, as it cannot produce a
 * signature.
 */
public final class DsaVerifier extends ByteStream {
   private final DSAParams params;
   private final BigInteger publicKey;
   private final ByteStream stream;

   @Override
   public void finishTo(ByteOutput normalized) {
      throw new UnsupportedSignException();
   }

   @Override
   public int updateByte(int rightNow) {
      return this.stream.updateByte(rightNow);
   }

   @Override
   public void reset() {
      this.stream.reset();
   }

   @Override
   public int outputLength() {
      // Reports the size of an r,s pair, twice the digest length.
      return this.stream.outputLength() * 2;
   }

   @Override
   public int update(byte[] buf, int position, int max) {
      return this.stream.update(buf, position, max);
   }

   public DsaVerifier(ByteStream stream, DSAParams params, BigInteger publicKey) {
      this.stream = stream;
      this.params = params;
      this.publicKey = publicKey;
      // The size mismatch is only logged; the object is still built.
      if(params.getQ().bitLength() != this.stream.outputLength() * 8) {
         Asserts.assertLogged(false, "prirono.crypto.java.DSAverifier.java(DSAverifier.java:23)");
      }

   }

   public DsaVerifier(DSAParams params, BigInteger publicKey) {
      this(RandomFactory.newCryptoRandom(), params, publicKey);
   }
}
