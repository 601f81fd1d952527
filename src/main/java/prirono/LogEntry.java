/*
 * Captures one log event and reads the clock once, when the entry is built. It presents itself to
 * formatters as record type 3 with kind 0, and gives its level as both level and priority.
 */
package prirono;

/**
 * One logged event: its sequence number, where it came from, the logged value and the level.
 */
public final class LogEntry implements Loggable
{
    /** The sequence number of the entry. */
    public final long time;
    /** The name of the thread that logged it. */
    public final String category;
    /** The owner of that thread. */
    public final String origin;
    /** The log tag. */
    public final String location;
    /** The message. */
    public final String tag;
    /** Text written right after the message, if any. */
    public String detail;
    public final Object payload;
    public final int level;
    /** A stack trace to print with the entry, if any. */
    public Throwable throwable;
    /**
     * Read from clock at construction and kept apart from the time argument; only resolveTime uses
     * it.
     */
    private final long clockTime;

    public LogEntry(Clock clock, long time, String category, String origin, Object payload, String location,
            String tag, int level)
    {
        this.clockTime = clock.currentTime();
        this.time = time;
        this.category = category;
        this.origin = origin;
        this.payload = payload;
        this.location = location;
        this.tag = tag;
        this.level = level;
    }

    /** The time the entry was made, corrected by the given offset. */
    public long resolveTime(long offset)
    {
        // For example, clockTime 1000 with offset -250 gives 750.
        return clockTime + offset;
    }

    @Override
    public int getLevel()
    {
        return level;
    }

    @Override
    public int getPriority()
    {
        return level;
    }

    @Override
    public short getKind()
    {
        return 0;
    }

    @Override
    public int getType()
    {
        // Type 3 is the entry record in Loggable's numbering.
        return 3;
    }
}
