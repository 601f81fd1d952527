package prirono;

/**
 * Time sources: a clock that never moves backwards, and the wall clock.
 */
public final class MonotonicClock {
    private MonotonicClock() {
    }

    /** Milliseconds from an arbitrary start; never decreases. */
    public static long nowMillis() {
        return System.nanoTime() / 1000000L;
    }

    /** Milliseconds since 1970 by the system clock, which may be set back. */
    public static long wallClockMillis() {
        return System.currentTimeMillis();
    }
}
