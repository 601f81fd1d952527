/*
 * Wraps a block of encoded settings as a loggable record of type 9, with priority and kind both 0.
 */
package prirono;

/**
 * A logged block of encoded settings (record type 9).
 */
public final class NullPayload implements Loggable
{
    public final byte[] data;

    public NullPayload(byte[] data)
    {
        // The array is stored as given, not copied.
        this.data = data;
    }

    @Override
    public int getPriority()
    {
        return 0;
    }

    @Override
    public short getKind()
    {
        return 0;
    }

    @Override
    public int getType()
    {
        return 9;
    }
}
