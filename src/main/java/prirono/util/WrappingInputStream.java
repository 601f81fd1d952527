/*
 * Adapts a java.io.InputStream to AbstractByteInputStream by forwarding each call to the stream,
 * which bypasses the base class's own read and skip logic.
 */
package prirono.util;

import java.io.InputStream;

/** Wraps a standard java.io.InputStream. */

public final class WrappingInputStream extends AbstractByteInputStream
{
    private final InputStream stream;


    public void close() throws java.io.IOException
    {
        stream.close();
    }

    public static AbstractByteInputStream wrap(InputStream stream)
    {
        return new WrappingInputStream(stream);
    }


    public int available() throws java.io.IOException
    {
        return stream.available();
    }


    public int read() throws java.io.IOException
    {
        // Calls the stream's own single-byte read instead of the base class path through the array
        // read.
        return stream.read();
    }


    /**
     * Private, so instances come only from wrap.
     */
    private WrappingInputStream(InputStream source)
    {
        this.stream = source;
    }


    public int read(byte[] bytes, int offset, int length) throws java.io.IOException
    {
        return stream.read(bytes, offset, length);
    }


    public boolean markSupported()
    {
        return stream.markSupported();
    }


    public void mark(int hint)
    {
        stream.mark(hint);
    }


    public void reset() throws java.io.IOException
    {
        stream.reset();
    }


    public long skip(long n) throws java.io.IOException
    {
        // Forwards the whole count to the stream instead of using the base class's single buffered
        // read of at most 32000 bytes.
        return stream.skip(n);
    }
}
