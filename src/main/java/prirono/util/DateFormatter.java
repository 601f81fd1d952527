/*
 * Formats epoch-millisecond timestamps as text through DateParts, either with full millisecond
 * precision or trimmed to the smallest part that is not zero.
 */
package prirono.util;

public final class DateFormatter
{
    public static String formatDate(long time)
    {
        return writeDateOrTime(new CharArrayBuilder(24), time).toString();
    }


    public static TextBuilder writeDateOrTime(TextBuilder b, long timestamp)
    {
        final DateParts date = new DateParts(timestamp);
        // Picks the shortest pattern that drops only zero parts. A timestamp at exactly
        // 10:30:00.000 prints as yyyy-MM-dd HH:mm, and exact midnight prints the date alone.
        date.format(b, (date.millis != 0) ? "yyyy-MM-dd HH:mm:ss.SSS"
            : (date.seconds != 0) ? "yyyy-MM-dd HH:mm:ss"
            : (date.hours != 0 || date.minutes != 0) ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd");

        return b;
    }

    public static String formatDateTime(long millis)
    {
        return writeMillis(new CharArrayBuilder(32), millis).toString();
    }


    public static TextBuilder writeMillis(TextBuilder b, long millis)
    {
        new DateParts(millis).format(b, "yyyy-MM-dd HH:mm:ss.SSS");

        return b;
    }
}
