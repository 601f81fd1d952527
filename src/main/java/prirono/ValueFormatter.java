/*
 * Writes a value as plain decimal text; the flags do not change the result.
 */
package prirono;

/**
 * Formats metric values for diagnostics text.
 */
public final class ValueFormatter {
	public static String format(long value, int flags) {
		return Long.toString(value);
	}
}
