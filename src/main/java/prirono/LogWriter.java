/*
 * Takes finished records to their destination; flush pushes out anything still held.
 */
package prirono;

/**
 * Writes log records somewhere. write and log are the same operation.
 */
public interface LogWriter
{
    void log(Loggable record);

    default void write(LogEntry entry)
    {
        log(entry);
    }

    void flush();
}
