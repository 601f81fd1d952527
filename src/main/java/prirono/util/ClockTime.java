/*
 * Wraps epoch milliseconds; toString formats them through DateFormatter every time it is called.
 */
package prirono.util;

/**
 * A wall-clock time in milliseconds, printed as a date and time.
 */
public final class ClockTime {
    private final long millis;

    public ClockTime(long millis) {
        this.millis = millis;
    }

    @Override
    public String toString() {
        return DateFormatter.formatDateTime(millis);
    }
}
