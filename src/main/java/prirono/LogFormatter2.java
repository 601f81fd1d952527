/*
 * Base log sink that sorts each record by its numeric type into a writer hook. In this class every
 * hook is empty, so known record types produce no text. forName maps a format name to the subclass
 * that fills those hooks in. formatValue is a helper that appends any object, optionally trimmed,
 * and keeps a failing object from breaking the log line.
 */
package prirono;

import prirono.util.CharArrayBuilder;
import prirono.util.TextAppender;
import prirono.util.TextBuilder;

public class LogFormatter2 implements LogSink
{
    /**
     * Appends the given Object to the given buffer. If <code>titleCase</code>
     * is set, whitespace is trimmed from the appended text.
     *
     * @param buffer the buffer to append to.
     * @param item the object to append.
     * @param titleCase if true the appended text is trimmed.
     *
     * @return the buffer param or the builder returned by the append.
     */
    protected final TextBuilder formatValue( CharArrayBuilder buffer
                                             , Object item
                                             , boolean titleCase
                                             )
    {
        // Stays the original buffer on the TextAppender path and when the catch block runs;
        // otherwise it is whatever the append returned.
        TextBuilder str = buffer;

        if (item == null)
        {
            str = buffer.appendString("(null)");
        } 
        else if (item instanceof String)
        {
            str = titleCase
                ? buffer.appendString(((String) item).trim())
                : buffer.appendString(((String) item));
        } 
        else
        {
            try
            {
                if (item instanceof TextAppender)
                {
                    // The starting length is kept so trimming can be limited to the text this
                    // appender wrote, not what was already in the buffer.
                    int start = buffer.length();
                    ((TextAppender)item).writeTo(buffer);
                    if(titleCase)
                        buffer.trimTrailingFrom(start);
                }
                else
                {
                    String s = String.valueOf(item);
                    if(titleCase)
                        str = buffer.appendString(s.trim());
                    else
                        str = buffer.appendString(s);
                }
            }
            catch(Throwable e)
            {
                buffer.appendString("\n\n******\nWe got a throwable while logging an object:" + "\n");
                // An OutOfMemoryError gets the short marker "OOM" instead of a full throwable
                // description.
                if (e instanceof OutOfMemoryError)
                    buffer.appendString("OOM");
                else
                    buffer.appendString(MonotonicClock.describeThrowable(e));
                buffer.appendString("******\n\n");
            }
        }
        return str;
    }

    /**
     * Names are matched case-sensitively with equals; a null or unrecognised name returns null,
     * and "null" gives this base class, which writes nothing for known types.
     */
    public static final LogSink forName(String logformat)
    {
        LogFormatter2 formatter = null;
        if (logformat != null)
        {
            if (logformat.equals("console"))
            {
                formatter = new LogFormatter3();
            }
            else if (logformat.equals("file"))
            {
                formatter = new LogFormatter4();
            }
            else if (logformat.equals("normal"))
            {
                formatter = new NormalLog();
            }
            else if (logformat.equals("summary"))
            {
                formatter = new SummaryLog();
            }
            else if (logformat.equals("null"))
            {
                formatter = new LogFormatter2();
            }
            else if (logformat.equals("stat"))
            {
                formatter = new MessageFormatter();
            }
            else if (logformat.equals("drift"))
            {
                formatter = new DriftLog();
            }
            else if (logformat.equals("kurt"))
            {
                formatter = new KurtLog();
            }
        }
        return formatter;
    }

    @Override
    public final void logRecord
        (LogContext sd, CharArrayBuilder storage, Loggable message, long correctTime)
    {
        // here we dispatch, depending on what kind of class we log
        switch(message.getType())
        {
        case 3:
            writeEvent(sd, storage, (LogEntry)message, correctTime);
            break;
        case 4:
            writeSpan(storage, (SpanLoggable)message, correctTime);
            break;
        // Types 5, 8 and 12 are accepted and produce no output.
        case 5:
        case 8:
        case 12:
            break;
        case 6:
            writeBlock(sd, storage, (ZeroStats) message);
            break;
        case 7:
            writeEntry(storage, (SessionInfo)message);
            break;
        case 9:
            writeItem(storage, (NullPayload) message);
            break;
        default:
            // For an unknown type, the type number is written first, then LogFormatter adds its
            // prefix.
            storage.appendString("Unknown ILoggable class ").appendInt(message.getType());
            LogFormatter.appendPrefix(sd, storage, "nullFormater", "", message.getLevel());
            break;
        }
    }

    /**
     * The write hooks are empty here; subclasses returned by forName override the ones they
     * support.
     */
    public void writeEvent(LogContext sd, CharArrayBuilder storage, LogEntry message, long correctTime)
    {
        
    }

    public void writeEntry(CharArrayBuilder storage, SessionInfo message)
    {
        
    }

    public void writeItem(CharArrayBuilder storage, NullPayload message)
    {
        
    }

    public void writeSpan(CharArrayBuilder storage, SpanLoggable message, long correctTime)
    {
        
    }

    public void writeBlock(LogContext sd, CharArrayBuilder storage, ZeroStats st)
    {
        
    }
}
