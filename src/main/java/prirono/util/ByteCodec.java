/*
 * Static helpers that read 4-byte and 8-byte big-endian values from arrays and hash byte ranges
 * with ArrayHash, using seed 0.
 */
package prirono.util;

/**
 * Big-endian numbers in byte arrays, and byte-range hashes.
 */
public final class ByteCodec {
	public static int readIntAt(byte[] data, int index) {
		// Each byte is masked with 0xff so a negative byte does not spread sign bits. For example,
		// bytes 00 00 01 02 give 258. index + 3 must be inside the array.
		return (data[index] & 0xff) << 24 | (data[index + 1] & 0xff) << 16 | (data[index + 2] & 0xff) << 8
				| (data[index + 3] & 0xff);
	}

	public static long readLongAt(byte[] data, int index) {
		// The low int is masked with 0xffffffffL so a negative low half does not fill the high 32
		// bits with ones.
		return (long) readIntAt(data, index) << 32 | (readIntAt(data, index + 4) & 0xffffffffL);
	}

	public static int hashBytes(byte[] data, int offset, int length) {
		return ArrayHash.hash(data, offset, length, 0);
	}
}
