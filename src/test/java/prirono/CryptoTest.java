/*
 * Builds keys in the byte layout RandomFactory reads, creates primitives by their short codes, and
 * checks their output against java.security. The DSA test signs and verifies, then converts the
 * raw signature to DER for a standard verifier. The RSA test has a standard cipher encrypt a
 * premaster for the decoder, and opens the encoder's signature with the public key. run and input
 * feed key bytes and data to the created primitives.
 */
package prirono;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.DSAParams;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.DSAPublicKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;

import org.junit.Test;

import prirono.util.ByteInput;
import prirono.util.EndOfBufferException;
import prirono.util.OctoBuffer;

public class CryptoTest {
    private final RandomFactory factory = RandomFactory.instance();

    @Test
    public void dsaSignerSignsAndVerifierAcceptsOnlyTheSignedMessage() throws Exception {
        DSAParams group = DsaGroups.GROUP_A;
        // A random 159-bit value plus one lies between 1 and 2^159, so it is never zero and fits
        // the 20 bytes written for it.
        BigInteger x = new BigInteger(159, new SecureRandom()).add(BigInteger.ONE);
        BigInteger y = group.getG().modPow(x, group.getP());
        OctoBuffer keys = new OctoBuffer();
        // The key layout is x padded to 20 bytes, then y padded to 128.
        StandardRandomFactory.writePadded(keys, 20, x);
        StandardRandomFactory.writePadded(keys, 128, y);
        DsaSigner signer = (DsaSigner) factory.createPrimitive((short) -30699, input(keys));
        DsaVerifier verifier = (DsaVerifier) factory.createPrimitive((short) -30680, input(keys));

        byte[] message = "segment 42".getBytes();
        signer.update(message);
        byte[] signature = signer.finish();
        // The signature is r and s, 20 bytes each, back to back.
        assertEquals(40, signature.length);
        verifier.update(message);
        assertTrue(verifier.verify(signature));
        verifier.update("segment 43".getBytes());
        assertFalse(verifier.verify(signature));

        // standard SHA-1 DSA: java.security accepts the same signature
        Signature dsa = Signature.getInstance("SHA1withDSA");
        dsa.initVerify(KeyFactory.getInstance("DSA").generatePublic(
                new DSAPublicKeySpec(y, group.getP(), group.getQ(), group.getG())));
        dsa.update(message);
        assertTrue(dsa.verify(der(signature)));
    }

    @Test
    public void rsaDecoderRecoversPremasterAndEncoderSignsSha1() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        RSAPrivateCrtKey k = (RSAPrivateCrtKey) pair.getPrivate();
        OctoBuffer fields = new OctoBuffer();
        StandardRandomFactory.writePadded(fields, 256, k.getModulus());
        StandardRandomFactory.writePadded(fields, 4, k.getPublicExponent());
        // The modulus is padded to 256 bytes and the public exponent to 4, then the six private
        // CRT values follow at 256 bytes each.
        for (BigInteger f : new BigInteger[] {k.getPrivateExponent(), k.getPrimeP(), k.getPrimeQ(),
                k.getPrimeExponentP(), k.getPrimeExponentQ(), k.getCrtCoefficient()}) {
            StandardRandomFactory.writePadded(fields, 256, f);
        }
        byte[] key = fields.toBytes();

        // a client encrypts the premaster with the public key; the decoder gives it back
        byte[] premaster = new byte[48];
        new SecureRandom().nextBytes(premaster);
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, pair.getPublic());
        byte[] sent = rsa.doFinal(premaster);
        assertArrayEquals(premaster, run((short) -16080, key, sent));
        // Flipping one ciphertext bit breaks the padding; the decoder still hands back 48 bytes,
        // just not the premaster, instead of failing.
        sent[100] ^= 1;
        byte[] fallback = run((short) -16080, key, sent);
        assertEquals(48, fallback.length);
        assertFalse(Arrays.equals(premaster, fallback));

        // the encoder signs the SHA-1 digest of its input; the public key opens it
        byte[] message = "segment 42".getBytes();
        byte[] signature = run((short) -30142, key, message);
        assertEquals(256, signature.length);
        rsa.init(Cipher.DECRYPT_MODE, pair.getPublic());
        // Decrypting with PKCS#1 padding yields exactly the 20-byte digest, so the encoder signs
        // the bare digest with no DigestInfo wrapper in front of it.
        assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(message), rsa.doFinal(signature));
    }

    private byte[] run(short code, byte[] key, byte[] data) throws Exception {
        PremasterCipher cipher = (PremasterCipher) factory.createPrimitive(code, input(new OctoBuffer(key)));
        cipher.read(data, 0, data.length);
        return cipher.finish();
    }

    private static ByteInput input(final OctoBuffer buffer) {
        return new ByteInput() {
            public byte readByte() throws EndOfBufferException {
                return buffer.readByte();
            }

            public byte[] readBytes(int count) throws EndOfBufferException {
                return buffer.readBytes2(count);
            }
        };
    }

    private static byte[] der(byte[] rs) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Both halves are read as unsigned. toByteArray adds a leading zero when the top bit is
        // set, as a DER INTEGER needs, so r and s come out at 20 or 21 bytes, or fewer when their
        // leading bytes are zero.
        byte[] r = new BigInteger(1, Arrays.copyOfRange(rs, 0, 20)).toByteArray();
        byte[] s = new BigInteger(1, Arrays.copyOfRange(rs, 20, 40)).toByteArray();
        out.write(0x30);
        // The two tag-and-length pairs add 4 bytes, so the length is at most 4 + 21 + 21 = 46.
        // That is under 128, so the one-byte short length form always fits.
        out.write(4 + r.length + s.length);
        out.write(2);
        out.write(r.length);
        out.write(r, 0, r.length);
        out.write(2);
        out.write(s.length);
        out.write(s, 0, s.length);
        return out.toByteArray();
    }
}
