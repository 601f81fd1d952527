/*
 * Bytes seen in place, without copying: the array, the index where they start, their absolute
 * stream offset, and their count.
 */
package prirono.util;

/**
 * Bytes seen in place: the array that holds them, where they start, and how many there are.
 */
public interface ByteView {
	byte[] getArray();

	/** Absolute offset of the first byte in the stream the bytes belong to. */
	long getBaseOffset();

	/** Array index of the first byte. */
	int getBaseOffsetIndex();

	int size();
}
