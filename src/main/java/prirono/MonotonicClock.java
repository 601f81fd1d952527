/*
 * Static helpers for time and process control: a clock for measuring intervals, the wall clock,
 * process exit, and two ways to render a throwable as text.
 */
package prirono;

import java.io.PrintWriter;
import java.io.StringWriter;

import prirono.util.CharArrayBuilder;

/**
 * Time sources: a clock that never moves backwards, and the wall clock.
 */
public final class MonotonicClock {
    private MonotonicClock() {
    }

    /** Milliseconds from an arbitrary start; never decreases. */
    public static long nowMillis() {
        // Integer division truncates to whole milliseconds, and since nanoTime's origin is
        // arbitrary only the differences between readings mean anything.
        return System.nanoTime() / 1000000L;
    }

    /** Milliseconds since 1970 by the system clock, which may be set back. */
    public static long wallClockMillis() {
        return System.currentTimeMillis();
    }

    /** Ends the process with the given status. */
    public static void exit(int status) {
        // Does not return normally, because the JVM begins shutting down.
        System.exit(status);
    }

    /** The throwable and its causes, one per line. */
    public static String describeThrowable(Throwable t) {
        return Throwables.describeThrowable(t);
    }

    /** Appends the throwable's stack trace. */
    public static void writeThrowable(CharArrayBuilder out, Throwable t) {
        // The trace is printed into an in-memory writer so that the whole trace, causes included,
        // is appended as one string.
        final StringWriter trace = new StringWriter();
        t.printStackTrace(new PrintWriter(trace));
        out.appendString(trace.toString());
    }
}
