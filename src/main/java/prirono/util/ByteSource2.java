/*
 * Big-endian number reads over ordered bytes. The two int names and the two short names default to
 * each other, so an implementation that overrides neither name of a pair recurses until
 * StackOverflowError.
 */
package prirono.util;

/**
 * Bytes read in order as big-endian numbers. readInt/readInt3 and readShort/readShort2 are the
 * same operations: an implementation defines one name of each pair.
 */
public interface ByteSource2 {
	/** Number of bytes left. */
	int size();

	/**
	 * Unlike size, this carries no documented meaning here; implementations decide it.
	 */
	int available();

	byte readByte() throws EndOfBufferException;

	default int readInt() throws EndOfBufferException {
		return readInt3();
	}

	default int readInt3() throws EndOfBufferException {
		return readInt();
	}

	default short readShort() throws EndOfBufferException {
		return readShort2();
	}

	default short readShort2() throws EndOfBufferException {
		return readShort();
	}
}
