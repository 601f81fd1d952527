/*
 * Formats log records into a character builder and writes them to the log context. writeBlock
 * writes a one-line send header from the stats. writeEvent builds a multi-line entry: the raw
 * entry time, the formatted time, level, category, an optional description and detail, then either
 * the payload as a stack trace or the formatted payload followed by any attached throwable.
 * writeEntry writes a disconnect line from session data and does not write it to a context.
 */
package prirono;

public final class LogFormatter4 extends LogFormatter2 implements LogSink
{
  @Override
  public final void writeBlock(LogContext ctx, prirono.util.CharArrayBuilder work, ZeroStats stats)
  {
    String level = LogFormatter.levelName(stats.getCount());
    work.appendString("Send Msg: ").appendString(level).appendString(" | Time: ");
    (new prirono.util.TimeFormat(stats.getTimestamp())).format(work,"yyyy-MM-dd HH:mm:ss.SSS");
    work.appendString(" | ").appendObject(stats);
    ctx.write(work);
  }

  /**
   * Read once from the system property; used for every line break written and as the target when
   * line breaks are normalised.
   */
  private static final String LINE_SEPARATOR = System.getProperty("line.separator");

  @Override
  public final void writeEvent(LogContext ctx, prirono.util.CharArrayBuilder out, LogEntry entry, long syncTime)
  {
    // The raw entry.time comes first, then a wall-clock time that resolveTime derives from it and
    // syncTime.
    out.appendString("#:").appendLong(entry.time).appendString(" | ");
    (new prirono.util.TimeFormat(entry.resolveTime(syncTime))).format(out,"yyyy-MM-dd HH:mm:ss.SSS");
    out.appendString(" | Level: ").appendString(LogFormatter.levelName(entry.level));
    out.appendString(" | Thread: ").appendString(entry.category);
    
    if(null != entry.tag)
      out.appendString(" | Desc: ").appendString(entry.tag);
    // The detail is appended straight after the description, with no separator.
    if(null != entry.detail)
      out.appendString(entry.detail);
    out.appendString(LINE_SEPARATOR);

    // A Throwable payload is printed only as its stack trace, and entry.throwable is then not
    // written. Any other payload is formatted on its own line, with entry.throwable added under an
    // "Auto-stacktrace:" heading.
    if(entry.payload instanceof Throwable)
      MonotonicClock.writeThrowable(out,(Throwable)entry.payload);
    else 
    {
      this.formatValue(out,entry.payload,false);
      out.appendString(LINE_SEPARATOR);

      if(null != entry.throwable)
      {
        out.appendString("Auto-stacktrace:").appendString(LINE_SEPARATOR);
        MonotonicClock.writeThrowable(out,entry.throwable);
      }
    }

    // The entry is written once the prefix is appended and the line breaks are normalised.
    LogFormatter.appendPrefix(ctx,out,entry.location,entry.origin,entry.getLevel());

    out.replaceLineBreaks(LINE_SEPARATOR);
    ctx.write(out);
  }

  @Override
  public final void writeEntry(prirono.util.CharArrayBuilder tb, SessionInfo ik)
  {
    // Throws NullPointerException for a null session before anything is appended.
    ik.getClass();
    tb.appendString("Disconnect ");
    tb.appendRaw(ik.getTimeout());
    tb.appendChar2(' ').appendString(ik.name).appendChar2(' ').appendString(ik.host).appendChar2(' ').appendString(ik.address);
  }
}
