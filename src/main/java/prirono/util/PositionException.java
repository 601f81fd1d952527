/*
 * Offsets are longs and the size an int, so a message reads like "Range 10+4 outside content
 * 0..8".
 */
package prirono.util;

/**
 * A range of absolute offsets that lies outside a buffer's content.
 */
public final class PositionException extends IndexOutOfBoundsException {
	public PositionException(long offset, int size, long start, long end) {
		super("Range " + offset + "+" + size + " outside content " + start + ".." + end);
	}
}
