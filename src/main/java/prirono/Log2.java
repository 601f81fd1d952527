/*
 * Writes log lines to standard error, filtered by level and by a console switch. Every public log
 * method funnels into write, which masks off the flag bits, drops anything above maxLevel and
 * prints tag, message and error. configure sets the console switch from a LogConfig merged over
 * the defaults, while setSession only records the session.
 */
package prirono;

import java.io.PrintStream;

import prirono.util.CharArrayBuilder;

/**
 * The library's static logger. A level is 5 (error), 10 (warning), 12 (problem), 15 (info), 20
 * (debug) or 100 (unimportant) in its low 7 bits; higher bits are flags. Messages up to maxLevel
 * go to standard error.
 */
public final class Log2 {
    /**
     * Compared against level & 0x7f; at the default of 12, errors, warnings and problems print,
     * but info (15) and debug (20) do not.
     */
    public static volatile int maxLevel = 12;
    /** Off when the configuration turns console logging off. */
    private static volatile boolean console = true;
    /** The session the logs belong to, for a sink that sends them to a server (off here). */
    private static volatile ClientSession session;

    private Log2() {
    }

    public static void log(String message, int level, String tag) {
        write(null, message, level, tag);
    }

    public static void log(Throwable error, String message, int level, String tag) {
        write(error, message, level, tag);
    }

    /** Logs on behalf of source, which is named in front of the message. */
    public static void log(Object source, String message, int level, String tag) {
        // The source is joined by concatenation, so a null source prints as "null: " before the
        // message.
        write(null, source + ": " + message, level, tag);
    }

    /** Logs an error about what (a marker text or a Throwable). */
    public static void log(Object what, String message, String tag) {
        // Always level 5: a Throwable is printed with its stack trace, and anything else is
        // appended as text after the message.
        if (what instanceof Throwable) write((Throwable) what, message, 5, tag);
        else write(null, message + ": " + what, 5, tag);
    }

    public static void logException(Throwable error, String message, int level, String tag) {
        write(error, message, level, tag);
    }

    public static void logFor(Object source, String message, int level, String tag) {
        log(source, message, level, tag);
    }

    /** Logs a message object with an optional detail text. */
    public static void logMessage(Object message, String detail, int level, String tag) {
        // Without detail only the message object's text is written, and String.valueOf makes a
        // null message print as "null".
        write(null, detail == null ? String.valueOf(message) : message + ": " + detail, level, tag);
    }

    public static void logText(CharArrayBuilder text, int level, String tag) {
        write(null, text.toString(), level, tag);
    }

    /** Applies config over the defaults: console logging is on unless it says otherwise. */
    public static void configure(LogConfig config) {
        LogConfig applied = LogConfig.defaults();
        applied.merge(config);
        console = applied.consoleEnabled.booleanValue();
    }

    public static void setSession(ClientSession logSession) {
        session = logSession;
    }

    private static void write(Throwable error, String message, int level, String tag) {
        // For example, level 0x80 | 15 masks to 15, which is dropped while maxLevel is 12.
        if (!console || (level & 0x7f) > maxLevel) return;
        PrintStream out = System.err;
        // Locking the stream keeps a line and its stack trace together when several threads log at
        // once.
        synchronized (out) {
            out.println("[" + tag + "] " + (message == null ? "" : message) + (error == null ? "" : " " + error));
            if (error != null) error.printStackTrace(out);
        }
    }
}
