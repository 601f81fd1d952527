/*
 * A byte run with two outputs: write copies it into an array at an index, and drainTo pushes it
 * through an OctoBuffer. Both return counts, next to size.
 */
package prirono.util;

/**
 * A run of bytes that can write itself into an array or through a buffer.
 */
public interface BufferSegment {
	int size();

	/** Copies all bytes into dest at index; returns the number copied. */
	int write(byte[] dest, int index);

	/** Writes all bytes through the buffer; returns the number written. */
	int drainTo(OctoBuffer buffer);
}
