package prirono.util;

/** Formats durations given in milliseconds. */
public final class DurationFormat
{
  
  /** Appends a minus sign for a negative value and returns its magnitude.
      Values outside the supported range are appended as a date instead.
      @param value A positive or negative number of milliseconds
      @return Value with sign removed, or -1 if the value was written as a date.
  */
  private static long appendSignedTime (TextBuilder out, final long value)
  {
    long result;
    if (value < 0) {
      // Only values in this range are written as a signed duration. Anything outside it is written
      // as a date with its time zone, and -1 is returned.
      if (value >= -9130600743261175808L) {
        out.appendChar('-');
        result = -value;
      }
      else {
        new TimeBreakdown(value).format(out, "yyyy-MM-dd HH:mm:ss z");
        result = -1;
      }
    }
    else {
      if (value <= 9130600743261175807L) {
        result = value;
      }
      else {
        new TimeBreakdown(value).format(out, "yyyy-MM-dd HH:mm:ss z");
        result = -1;
      }
    }
    return result;
  }  

  /** Returns a string representation of specified duration
      @param value Number of milliseconds
      @see TextBuilder */
  public static String formatVerbose(long value)
  {
    return appendVerbose(new CharArrayBuilder(20), value).toString();
  }
  
  /** Returns a string representation of specified duration
      @param value Number of milliseconds
      @see TextBuilder */
  public static String formatShort(long value)
  {
    return appendShort(new CharArrayBuilder(20), value).toString();
  }
  
  /** Outputs verbose duration
      @param value Number of milliseconds
      @see TextBuilder */
  public static TextBuilder appendVerbose(TextBuilder out, long value)
  {
    value = appendSignedTime(out, value);
    // The -1 returned after a date was written leaves the output unchanged here.
    if (value <= 0) {
      if (value == 0) return out.appendString("0 s");
    }
    else {
      TimeBreakdown adapter = new TimeBreakdown(value);
      final String format;
      if (adapter.days != 0) {
        // The format uses only the fields that matter. For example, 1 day and 2 hours gives "1d
        // 2h".
        format = adapter.millis != 0 ? "D'd' HH:mm:ss.SSS"
               : adapter.seconds != 0 ? "D'd' HH:mm:ss"
               : adapter.minutes != 0 ? "D'd' HH:mm"
               : adapter.hours != 0 ? "D'd' H'h'"
               : "D 'd'";
      }
      else {
        if (adapter.hours != 0) {
          format = adapter.millis != 0 ? "H:mm:ss.SSS" : adapter.seconds != 0 ? "H:mm:ss"
                   : adapter.minutes != 0 ? "H:mm" : "H 'h'";
        }
        else {
          if (adapter.minutes != 0) {
            format = adapter.millis != 0 ? "m'm' s.SSS's'"
                     : adapter.seconds != 0 ? "m'm' s's'" : "m 'm'";
          }
          else {
            // Durations under a minute: 7 ms gives "7 ms", 3 s 250 ms gives "3250 ms", and 12 s 5
            // ms gives "12.005 s".
            format = adapter.millis != 0 ? (adapter.seconds == 0) ? "S 'ms'"
                     : (adapter.seconds < 10) ? "sSSS 'ms'" : "s.SSS 's'" : "s 's'";
          }
        }
      }
      adapter.format(out, format);
    }
    return out;
  }

  /** Outputs short duration, always including milliseconds
      @param value Number of milliseconds */
  public static TextBuilder appendShort(TextBuilder out, long value)
  {
    value = appendSignedTime(out, value);
    if (value <= 0) {
      if (value == 0) return out.appendString("0 s");
    }
    else {
      TimeBreakdown adapter = new TimeBreakdown(value);
      final String dateFormat;
      if (adapter.days != 0) {
        // Every format includes milliseconds, so values can be compared at the same precision.
        dateFormat = "D'd' HH:mm:ss.SSS";
      }
      else {
        if (adapter.hours != 0) {
          dateFormat = "H:mm:ss.SSS";
        }
        else {
          if (adapter.minutes != 0) {
            dateFormat = "m'm' s.SSS's'";
          }
          else {
            dateFormat = (adapter.seconds == 0) ? "S 'ms'"
                         : (adapter.seconds < 10) ? "sSSS 'ms'" : "s.SSS 's'";
          }
        }
      }
      adapter.format(out, dateFormat);
    }
    return out;
  }  
}
