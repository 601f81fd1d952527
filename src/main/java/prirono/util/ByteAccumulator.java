package prirono.util;

/**
 * Folds a sequence of bytes into a number.
 */
public final class ByteAccumulator {
	private long value;

	public void append(byte[] bytes) {
		for (int i = 0; i < bytes.length; i++) {
			value = value * 31 + (bytes[i] & 0xff);
		}
	}

	public long toLong() {
		return value;
	}

	public int toInt() {
		return (int) (value ^ (value >>> 32));
	}
}
