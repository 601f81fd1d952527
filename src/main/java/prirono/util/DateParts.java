/*
 * Splits an epoch-millisecond time into UTC calendar fields once, in the constructor, and writes
 * them with a small pattern language. The instance format passes the fields to the static format
 * with days set to 0, so a D in the pattern prints zeros.
 */
package prirono.util;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * A time in milliseconds since 1970 split into UTC date and time fields, written with a pattern.
 */
public final class DateParts {
    /**
     * The zone is fixed, so the fields do not depend on the JVM's default time zone.
     */
    static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    public final int year;
    public final int month;
    public final int day;
    public final int hours;
    public final int minutes;
    public final int seconds;
    public final int millis;

    public DateParts(long time) {
        // Calendar is mutable, so each instance uses its own and drops it after reading the
        // fields.
        Calendar c = Calendar.getInstance(UTC);
        c.setTimeInMillis(time);
        year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so one is added to give 1 to 12.
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
        hours = c.get(Calendar.HOUR_OF_DAY);
        minutes = c.get(Calendar.MINUTE);
        seconds = c.get(Calendar.SECOND);
        millis = c.get(Calendar.MILLISECOND);
    }

    public TextBuilder format(TextBuilder out, String pattern) {
        return format(out, pattern, year, month, day, 0, hours, minutes, seconds, millis);
    }

    /**
     * Writes the pattern: y year, M month, d day of month, D days, H hours, m minutes, s seconds,
     * S milliseconds, each zero-padded to the number of letters; z the zone (UTC); text in single
     * quotes and any other character as it is.
     */
    static TextBuilder format(TextBuilder out, String pattern, long year, long month, long day, long days,
                              long hours, long minutes, long seconds, long millis) {
        int i = 0;
        int n = pattern.length();
        while (i < n) {
            char c = pattern.charAt(i);
            // Counts how often the letter repeats, and the run sets the padding width. For
            // example, "MM" with month 3 gives a run of 2 and prints "03".
            int run = 1;
            while (i + run < n && pattern.charAt(i + run) == c) run++;
            long value;
            switch (c) {
                case 'y': value = year; break;
                case 'M': value = month; break;
                case 'd': value = day; break;
                case 'D': value = days; break;
                case 'H': value = hours; break;
                case 'm': value = minutes; break;
                case 's': value = seconds; break;
                case 'S': value = millis; break;
                case 'z':
                    // The zone is always written as UTC, whatever the run length.
                    out.appendString("UTC");
                    i += run;
                    continue;
                case '\'': {
                    // Text up to the closing quote is copied literally; with no closing quote, the
                    // rest of the pattern is copied. Two quotes in a row write nothing.
                    int end = pattern.indexOf('\'', i + 1);
                    if (end < 0) end = n;
                    out.appendSubstring(pattern, i + 1, end);
                    i = end + 1;
                    continue;
                }
                default:
                    // Any other character, such as '-' or ':', is copied as many times as it
                    // appears.
                    out.appendRepeated(c, run);
                    i += run;
                    continue;
            }
            String digits = String.valueOf(value);
            // Pads only: a value longer than the run is written in full, so 123 under "S" prints
            // "123".
            if (digits.length() < run) out.appendRepeated('0', run - digits.length());
            out.appendString(digits);
            i += run;
        }
        return out;
    }
}
