/*
 * A single sink for the launcher's log lines, each with its tag.
 */
package prirono.platform.android;

/**
 * Receives the log messages of the native client's launcher, by tag.
 */
public interface OctoLogMessageReceiver {
	void log(String tag, String message);
}
