/*
 * A ByteArrayVisitor that also knows its length; isEmpty is true when length is 0.
 */
package prirono.util;

/**
 * A block of bytes that writes itself into a buffer.
 */
public interface DataBlock extends ByteArrayVisitor {
	int length();

	default boolean isEmpty() {
		return length() == 0;
	}
}
