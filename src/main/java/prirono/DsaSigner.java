/*
 * Makes DSA signatures. Data fed in goes to the wrapped digest stream, and finishTo signs that
 * digest with the private key, writing r and then s, each padded to the digest length. Each
 * attempt derives a nonce k from the digest stream, sets r = (g^k mod p) mod q and s = k⁻¹·(x·r +
 * H) mod q, and repeats while either value is zero.
 */
package prirono;

import java.math.BigInteger;
import java.security.interfaces.DSAParams;
import java.util.Random;

import prirono.util.ByteSource;
import prirono.util.OctoBuffer;

public final class DsaSigner extends ByteStream {
   private final DSAParams params;
   private final BigInteger privateKey;
   private final ByteStream stream;

   @Override
   public void finishTo(ByteSource out) {
      BigInteger p = this.params.getP();
      BigInteger q = this.params.getQ();
      BigInteger g = this.params.getG();
      BigInteger qMinusOne = q.subtract(BigInteger.ONE);
      byte[] digest = this.stream.finish();
      BigInteger dg = new BigInteger(1, digest);

      BigInteger r;
      BigInteger s;
      do {
         // The nonce k is derived by hashing the key, fresh random bytes and the message digest
         OctoBuffer ks = new OctoBuffer(this.stream.outputLength() * 2, true);
         Random random = RandomFactory.instance().newRandom();
         byte[] nonce = this.privateKey.toByteArray();
         this.stream.update(nonce);
         // nextBytes overwrites the key bytes in place, so the second update feeds random bytes of
         // the same length as the key's encoding.
         random.nextBytes(nonce);
         this.stream.update(nonce);
         this.stream.update(digest);
         this.stream.finishTo(ks);
         this.stream.update(nonce);
         this.stream.update(digest);
         this.stream.update(ks.toBytes());
         this.stream.finishTo(ks);
         BigInteger k = new BigInteger(1, ks.toByteArray());
         // This maps k into 1..q-1, so k is never zero and has an inverse mod q; for example, with
         // q = 11, a hash value of 10 gives 10 mod 10 + 1 = 1.
         k = k.mod(qMinusOne).add(BigInteger.ONE);
         BigInteger kInv = k.modInverse(q);
         r = g.modPow(k, p).mod(q);
         s = this.privateKey.multiply(r).add(dg).multiply(kInv).mod(q);
      } while(r.equals(BigInteger.ZERO) || s.equals(BigInteger.ZERO));

      StandardRandomFactory.writePadded(out, this.stream.outputLength(), r);
      StandardRandomFactory.writePadded(out, this.stream.outputLength(), s);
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
      // The signature is twice the digest length because r and s each fill one digest-length
      // field.
      return this.stream.outputLength() * 2;
   }

   @Override
   public int update(byte[] buf, int position, int max) {
      return this.stream.update(buf, position, max);
   }

   public DsaSigner(ByteStream stream, DSAParams params, BigInteger privateKey) {
      this.stream = stream;
      this.params = params;
      this.privateKey = privateKey;
      // q must have exactly as many bits as the digest, for example 160 bits for a 20-byte digest;
      // a mismatch is only logged.
      if(params.getQ().bitLength() != this.stream.outputLength() * 8) {
         Asserts.assertLogged(false, "prirono.crypto.java.DSAsigner.java(DSAsigner.java:25)");
      }

   }

   public DsaSigner(DSAParams params, BigInteger privateKey) {
      this(RandomFactory.newCryptoRandom(), params, privateKey);
   }
}
