package prirono;

import java.math.BigInteger;
import java.security.interfaces.DSAParams;
import java.util.Arrays;

import prirono.util.ByteSource;

/**
 * Wraps a digest stream for DSA parameters and checks signatures with verify; finishing it
 * always throws, as it cannot produce a signature.
 */
public final class DsaVerifier extends ByteStream {
   private final DSAParams params;
   private final BigInteger publicKey;
   private final ByteStream stream;

   @Override
   public void finishTo(ByteSource out) {
      throw new UnsupportedSignException();
   }

   @Override
   public int updateByte(int value) {
      return this.stream.updateByte(value);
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

   /**
    * Checks a signature as DsaSigner writes it (r then s, each outputLength() / 2 bytes) against the
    * digest of the data fed so far.
    */
   public boolean verify(byte[] signature) {
      BigInteger p = this.params.getP();
      BigInteger q = this.params.getQ();
      int half = this.stream.outputLength();
      BigInteger r = new BigInteger(1, Arrays.copyOfRange(signature, 0, half));
      BigInteger s = new BigInteger(1, Arrays.copyOfRange(signature, half, 2 * half));
      BigInteger dg = new BigInteger(1, this.stream.finish());
      if(r.signum() == 0 || s.signum() == 0 || r.compareTo(q) >= 0 || s.compareTo(q) >= 0) {
         return false;
      }
      BigInteger w = s.modInverse(q);
      BigInteger v = this.params.getG().modPow(dg.multiply(w).mod(q), p)
            .multiply(this.publicKey.modPow(r.multiply(w).mod(q), p)).mod(p).mod(q);
      return v.equals(r);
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
