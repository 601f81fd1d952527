/*
 * Formats log blocks and events as text. Null payloads, throwable payloads and other values each
 * get their own layout. After that, the context's text and a prefix built from location, origin
 * and level are always appended.
 */
package prirono;

import prirono.util.CharArrayBuilder;

public class LogFormatter3 extends LogFormatter2
  implements LogSink
{
  @Override
  public final void writeBlock(LogContext events, CharArrayBuilder output, ZeroStats stats)
  {
    // Only offset 6 writes anything: a busy-loop notice naming the level derived from the count.
    // Every other offset leaves the output unchanged.
    switch (stats.getOffset()) {
    case 6:
      String level = LogFormatter.levelName(stats.getCount());
      output.appendString("Sender Msg: ").appendString(level).appendString("Busy loop detected. Turns off logs");
    }
  }

  @Override
  public final void writeEvent(LogContext events, CharArrayBuilder output, LogEntry event, long gmtOffset)
  {
    if (event.payload == null)
      output.appendString("Desc: ").appendString(event.tag).appendString("\nnull logged");
    else if ((event.payload instanceof Throwable))
    {
      Throwable throwable = (Throwable)event.payload;
      output.appendString("Desc: ").appendString(event.tag).appendChar('\n');

      // A throwable payload prints its tag and stack trace. The event's separate throwable field
      // is consulted only in the else branch.
      MonotonicClock.writeThrowable(output, throwable); } else {
      // A null or whitespace-only tag is left out instead of printing an empty label.
      if ((event.tag != null) && (event.tag.trim().length() != 0)) {
        output.appendString(event.tag).appendString(":\n");
      }
      formatValue(output, event.payload, true);
      // A throwable attached alongside a non-throwable payload is printed after the value,
      // labelled with the event's level.
      if (event.throwable != null) {
        output.appendString("\nAutoStackTrace: (Level: ").appendString(LogFormatter.levelName(event.getLevel())).appendString(")\n");

        MonotonicClock.writeThrowable(output, event.throwable);
      }
    }
    events.appendTo(output);
    LogFormatter.appendPrefix(events, output, event.location, event.origin, event.getLevel());
  }
}
