/*
 * A minimal copy-out view: a size and a read that fills a caller's array.
 */
package prirono.util;

/**
 * Bytes that can be copied out.
 */
public interface WritableBytes {
	int size();

	/** Moves up to length bytes into dest at offset; returns the number moved, -1 if none. */
	int read(byte[] dest, int offset, int length);
}
