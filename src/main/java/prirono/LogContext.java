/*
 * Base log context with hooks for subclasses: appendTo adds a name to a prefix, finishLine trims
 * trailing line breaks and write outputs text. DEFAULT uses all three as defined here.
 */
package prirono;

import prirono.util.CharArrayBuilder;

/**
 * Where formatted log text goes and what is added to it. The default context adds nothing: its
 * writer prints the lines itself.
 */
public class LogContext
{
    public static final LogContext DEFAULT = new LogContext();

    /** When set, loggers start only once they are told to. */
    public static volatile boolean delayedStart;

    /** Appends this context's own name to a prefix; nothing by default. */
    public void appendTo(CharArrayBuilder prefix)
    {
    }

    /** Ends a formatted line: drops the line breaks at its end. */
    public void finishLine(CharArrayBuilder line)
    {
        // Removes any mix of trailing CR and LF, so "done\r\n" becomes "done", and an empty or
        // break-only line ends up empty.
        while (!line.isEmpty() && (line.lastChar() == '\n' || line.lastChar() == '\r'))
            line.dropLast(1);
    }

    /** Writes formatted text to this context's output; the default has none. */
    public void write(CharArrayBuilder text)
    {
    }
}
