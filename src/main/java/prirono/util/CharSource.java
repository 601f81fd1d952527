/*
 * Contract for decoders that yield one char at a time: callers loop on nextChar until isReady.
 * withEncoding can switch the decoding of the remaining input, or returns null when switching is
 * not possible.
 */
package prirono.util;

import java.io.UnsupportedEncodingException;

/**
 * Characters read one at a time, as a character stream reads them.
 */
public interface CharSource {
	char nextChar() throws DecodingException;

	/** True once every character has been read. */
	boolean isReady();

	/** Same as isReady. */
	default boolean isAtEnd() {
		// A default that delegates, so implementations only define isReady.
		return isReady();
	}

	/** True if the encoding was detected from the input rather than given. */
	boolean isDetected();

	/** A decoder for the rest of the input in the named encoding, or null if it cannot switch. */
	CharDecoder withEncoding(String charsetName) throws UnsupportedEncodingException;
}
