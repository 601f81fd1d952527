/*
 * Computes a keyed hash with one digest object. The constructor prepares both pads and feeds the
 * inner pad at once. update adds message bytes after it. digest() finishes the inner hash, hashes
 * the outer pad followed by that hash, and returns the leading bytes.
 */
package prirono;

import prirono.util.ByteSource;
import prirono.util.EndOfBufferException;

/**
 * A keyed hash (HMAC, RFC 2104) over a reusable digest: the key, padded to the digest's block,
 * is hashed with the message and again with that hash, and the result is cut to the output
 * length.
 */
public final class Hmac {
	private final ReusableDigest digest;
	private final byte[] outerPad;
	private final int outputLength;

	/**
	 * @param key keyLength bytes of key are read from it; a key longer than the block is hashed first
	 */
	public Hmac(int blockSize, ReusableDigest digest, int outputLength, int keyLength, ByteSource key) throws EndOfBufferException {
		this.digest = digest;
		this.outputLength = outputLength;
		byte[] k = new byte[keyLength];
		for (int i = 0; i < keyLength; i++)
			k[i] = (byte) key.readUnsignedByte();
		// Example: a 100-byte key with block 64 is replaced by its hash, so k then has the
		// digest's output length.
		if (k.length > blockSize) {
			digest.update(k, 0, k.length);
			k = new byte[digest.outputLength()];
			digest.hashBlock(k, 0);
		}
		final byte[] innerPad = new byte[blockSize];
		outerPad = new byte[blockSize];
		for (int i = 0; i < blockSize; i++) {
			// Bytes past the key count as zero, so with a 20-byte key and block 64, pad bytes 20
			// to 63 are 0x36 and 0x5c. The byte cast drops the sign extension of k[i].
			final int b = i < k.length ? k[i] : 0;
			innerPad[i] = (byte) (b ^ 0x36);
			outerPad[i] = (byte) (b ^ 0x5c);
		}
		// The inner pad goes in first, so message bytes given to update follow it directly.
		digest.update(innerPad, 0, blockSize);
	}

	/** An HMAC-SHA1 of 20 bytes with the given key. */
	public static Hmac create(int keyLength, ByteSource key) throws EndOfBufferException {
		return new Hmac(64, RandomFactory.newCryptoRandom(), 20, keyLength, key);
	}

	public void update(byte[] bytes) {
		digest.update(bytes, 0, bytes.length);
	}

	public byte[] digest() {
		final byte[] inner = new byte[digest.outputLength()];
		digest.hashBlock(inner, 0);
		digest.update(outerPad, 0, outerPad.length);
		digest.update(inner, 0, inner.length);
		final byte[] outer = new byte[digest.outputLength()];
		digest.hashBlock(outer, 0);
		// Example: outputLength 12 with a 20-byte digest keeps the first 12 bytes; an outputLength
		// above the digest size gives the whole digest.
		final byte[] result = new byte[Math.min(outputLength, outer.length)];
		System.arraycopy(outer, 0, result, 0, result.length);
		return result;
	}
}
