/*
 * Lifecycle of a logging back end: start it from the application context, send it messages, apply
 * configuration updates and close it.
 */
package prirono;

import prirono.util.DecodingException;

/**
 * A logging back end: takes log messages, is started with the application's context and closed
 * when done.
 */
public interface LogInstance {
    void logMessage(Object payload, String message, int level, String tag);

    /** Reads the log settings from the context's configuration, if it has any. */
    void start(AppContext context) throws DecodingException;

    void applyConfig(LogConfig update);

    void close();
}
