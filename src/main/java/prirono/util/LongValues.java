/*
 * A static wrapper that boxes through Long.valueOf, so small values share cached instances.
 */
package prirono.util;

/**
 * Boxed longs.
 */
public final class LongValues {
	public static Long valueOf(long value) {
		return Long.valueOf(value);
	}
}
