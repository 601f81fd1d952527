/*
 * A run of bytes that is either a region of an array, found through array, offset and size, or
 * detached, in which case only toByteArray gives the bytes.
 */
package prirono.util;

/**
 * A run of bytes: either a region of an array, or detached bytes that must be copied out.
 */
public interface ByteSlice {
	boolean isDetached();

	/** The bytes, copied. */
	byte[] toByteArray();

	/** The array that holds the bytes when not detached. */
	byte[] array();

	int offset();

	int size();
}
