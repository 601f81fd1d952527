package prirono.util;

/** A long counter guarded by its own monitor. */

public final class MutableLong extends prirono.ObjectMonitor
{
    private long value;


    public long incrementAndGet()
    {
        synchronized (this)
        {
            // Wraps around from Long.MAX_VALUE to Long.MIN_VALUE without error.
            return ++value;
        }
    }

    public MutableLong(long value)
    {
        this.value = value;
    }

    public String toString()
    {
        return String.valueOf(value);
    }
}
