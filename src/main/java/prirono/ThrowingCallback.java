package prirono;

/**
 * Ignores errors and rejects long values with an exception.
 */
public abstract class ThrowingCallback extends SyncObject implements Timestamped, ErrorListener
{
    @Override
    public final void ignoreError(Throwable error)
    {
        // error is ignored
    }

    @Override
    public final void rejectLong(long value)
    {
        // Reaching this throws, so implementations rely on no long value ever arriving.
        throw new RuntimeException("This cannot happen!");
    }
}
