/*
 * An abstract digest whose hashBlock both finishes the hash and resets, so one instance can hash
 * message after message. Subclasses supply update, updateByte, hashBlock and resetState. transform
 * puts a finished hash into a new array of hashSize bytes and writes it to a ByteSink.
 */
package prirono;

/**
 * Message digest that starts over after each hash, so one instance serves many messages.
 */
public abstract class ReusableDigest extends PremasterCipher {
    /** Length of a hash in bytes. */
    protected final int hashSize;
    /** Number of bytes hashBlock writes. */
    protected final int blockSize;

    /**
     * hashSize sets outputLength and the size of the array transform allocates; blockSize is how
     * many bytes hashBlock writes (32 and 32 for SHA-256).
     */
    protected ReusableDigest(int hashSize, int blockSize) {
        this.hashSize = hashSize;
        this.blockSize = blockSize;
    }

    /** Feeds len bytes from offset; returns the number of bytes taken. */
    public abstract int update(byte[] bytes, int offset, int len);

    /** Feeds one byte (the low 8 bits of value); returns the number of bytes taken. */
    public abstract int updateByte(int value);

    /** Writes the hash of everything fed to out at outOff, resets, and returns the hash length. */
    public abstract int hashBlock(byte[] out, int outOff);

    /** Sets the state words to their initial values. */
    public abstract void resetState();

    @Override
    public int outputLength() {
        return hashSize;
    }

    /** Writes the hash of everything fed to out and resets. */
    @Override
    public void transform(prirono.util.ByteSink out) {
        // The array is hashSize bytes long while hashBlock writes blockSize bytes, so blockSize
        // must not exceed hashSize.
        byte[] hash = new byte[hashSize];
        hashBlock(hash, 0);
        out.write(hash, 0, hash.length);
    }
}
