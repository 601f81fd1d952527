/*
 * Turns base-36 text into a long, reporting bad text as a DecodingException.
 */
package prirono.util;

/**
 * Numbers written compactly in base 36 (digits, then letters in either case).
 */
public final class PackedNumber {
	public static long parseLong(String text) throws DecodingException {
		try {
			// For example "zz" gives 35*36+35 = 1295; null or empty text fails here.
			return Long.parseLong(text, 36);
		} catch (NumberFormatException e) {
			throw new DecodingException("Not a packed number: '" + text + "'");
		}
	}
}
