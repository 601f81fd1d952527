/*
 * Prefixes each message with its tag and logs it under the osa category, so tag p1 and message
 * open give p1: open.
 */
package prirono.stream;

import prirono.Log2;

/**
 * The log of the stream sessions: each message is logged under its session's tag.
 */
final class OsaLog {
	static void log(String message, int level, String tag) {
		Log2.log(tag + ": " + message, level, "osa");
	}
}
