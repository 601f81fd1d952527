/*
 * Running hash over bytes, longs and strings: each byte updates value as value * 31 + byte,
 * starting from 0, and long overflow wraps.
 */
package prirono.util;

/**
 * Folds a sequence of bytes into a number.
 */
public final class ByteAccumulator {
	private long value;

	public void append(byte[] bytes) {
		for (int i = 0; i < bytes.length; i++) {
			// Each byte is taken as 0..255, unlike ArrayHash, which adds bytes signed.
			value = value * 31 + (bytes[i] & 0xff);
		}
	}

	/** Folds the eight bytes of v, high byte first. */
	public void append(long v) {
		for (int shift = 56; shift >= 0; shift -= 8) {
			value = value * 31 + ((v >>> shift) & 0xff);
		}
	}

	public void append(String s) {
		append(s.getBytes());
	}

	public long toLong() {
		return value;
	}

	public int toInt() {
		// Folds the high 32 bits onto the low 32 bits, the same way Long.hashCode does.
		return (int) (value ^ (value >>> 32));
	}
}
