package prirono.util;

/** An InputStream whose single-byte read, array read and skip all go through read(byte[], int, int). */

public abstract class AbstractByteInputStream extends java.io.InputStream
{
    private final byte[] singleByte = new byte[1];


    /**
     * Does one read only, so it may skip fewer than l bytes even before end of stream; returns 0
     * for l of zero or less, and a negative read result is passed through as is.
     */
    public long skip(long l) throws java.io.IOException
    {
        long skipped = 0;

        if (l > 0)
        {
            // Skips with a single read into a scratch buffer of at most 32000 bytes.
            byte[] skipBuffer = new byte[(l < 32000) ? (int) l : 32000];
            skipped = read(skipBuffer, 0, skipBuffer.length);
        }

        return skipped;
    }


    public int read() throws java.io.IOException
    {
        final int ok = read(singleByte, 0, 1);
        // Masks to 0..255 so a byte of 0xff is not mistaken for the -1 end-of-stream value.
        return ok < 0 ? -1 : 0xff & singleByte[0];
    }


    public final int read(byte[] bytes) throws java.io.IOException
    {
        return read(bytes, 0, bytes.length);
    }


    public abstract int read(byte[] bytes, int offset, int length) throws java.io.IOException;
}
