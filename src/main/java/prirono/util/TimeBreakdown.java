/*
 * Splits a duration once, in the constructor, by repeated remainder and division; format hands
 * those parts, together with a date made from the signed value, to DateParts.format.
 */
package prirono.util;

/**
 * A duration in milliseconds split into days, hours, minutes, seconds and milliseconds, written
 * with a DateParts pattern (y, M and d give the date the value stands for as a time).
 */
public final class TimeBreakdown {
    private final long value;
    public final long days;
    public final int hours;
    public final int minutes;
    public final int seconds;
    public final int millis;

    public TimeBreakdown(long value) {
        this.value = value;
        // The sign is dropped here, so -90061001 and 90061001 give the same parts, while format
        // still dates the signed value.
        long v = Math.abs(value);
        // For 90061001 ms: millis 1, then seconds 1, minutes 1, hours 1, and days 1.
        millis = (int) (v % 1000);
        v /= 1000;
        seconds = (int) (v % 60);
        v /= 60;
        minutes = (int) (v % 60);
        v /= 60;
        hours = (int) (v % 24);
        days = v / 24;
    }

    public TextBuilder format(TextBuilder out, String pattern) {
        DateParts date = new DateParts(value);
        return DateParts.format(out, pattern, date.year, date.month, date.day, days, hours, minutes, seconds, millis);
    }
}
