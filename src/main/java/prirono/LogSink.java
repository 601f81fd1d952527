/*
 * Turns a Loggable into text in a builder the caller supplies, using the context and a time
 * correction.
 */
package prirono;

import prirono.util.CharArrayBuilder;

/**
 * Formats log records into text. format and logRecord are the same operation.
 */
public interface LogSink
{
    /** Appends the text of the record, with the time correction applied. */
    void logRecord(LogContext context, CharArrayBuilder storage, Loggable record, long correctTime);

    /**
     * Only delegates, so an implementation overrides logRecord alone.
     */
    default void format(LogContext context, CharArrayBuilder storage, Loggable record, long correctTime)
    {
        logRecord(context, storage, record, correctTime);
    }
}
