/*
 * Exposes a ByteSink as an InputStream by passing reads, skips, availability and mark/reset
 * straight to the sink.
 */
package prirono.util;

/** An InputStream that reads its bytes from a ByteSink. */

public final class BufferInputStream extends AbstractByteInputStream
{
    private final ByteSink source;

    public int read()
    {
        try
        {
            return source.readByteAsInt();
        }
        catch (EndOfBufferException e)
        {
            // The sink signals its end with an exception, and this maps it to the -1 end-of-stream
            // value.
            return -1;
        }
    }

    public int available()
    {
        return source.available();
    }

    public long skip(long n)
    {
        return source.skip(n);
    }

    public BufferInputStream(ByteSink source)
    {
        this.source = source;
    }


    public int read(byte[] bytes, int offset, int length)
    {
        return source.readBytes(bytes, offset, length);
    }

    public boolean markSupported()
    {
        return source.markSupported();
    }

    public void mark(int hint)
    {
        // The read-ahead hint is ignored, because the sink's mark takes no limit.
        source.mark();
    }

    public void reset()
    {
        source.reset();
    }

}
