/*
 * A Writer that appends everything written to a TextBuilder; flush and close do nothing.
 */
package prirono.util;

public final class WriterAdapter extends java.io.Writer
{
    private final TextBuilder target;


    public void write(String text, int start, int len)
    {
        // appendSubstring takes an end index, so start 2 and len 3 copy characters 2 to 4.
        target.appendSubstring(text, start, start + len);
    }

    public void write(int c)
    {
        // The cast keeps only the low 16 bits of c.
        target.appendChar((char) c);
    }

    public void write(char[] buf, int start, int len)
    {
        target.appendChars(buf, start, len);
    }

    public void flush()
    {
        // Nothing to flush.
    }


    public void close()
    {
        // Does nothing.
    }


    public WriterAdapter(TextBuilder target)
    {
        super();
        this.target = target;
    }
}
