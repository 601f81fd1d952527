package prirono.util;

/**
 * Buffer read through an InputStream (see BufferInputStream).
 */
public interface ByteSink {
    /** The next byte as 0..255. */
    int readByte() throws EndOfBufferException;

    /** Reads up to max bytes into target at first; returns the number read, -1 at the end. */
    int readBytes(byte[] target, int first, int max);

    int available();

    /** Skips up to count bytes and returns the number skipped. */
    long skip(long count);

    boolean markSupported();

    void mark();

    void reset();
}
