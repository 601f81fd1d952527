/*
 * Prefixes each message with its tag and logs it under the osaproto category, so tag p1 and
 * message ack give p1: ack.
 */
package prirono.stream;

import prirono.Log2;

/**
 * The log of the protocol with the native client: each message is logged under its session's tag.
 */
final class ProtocolLog {
	static void log(String message, int level, String tag) {
		Log2.log(tag + ": " + message, level, "osaproto");
	}
}
