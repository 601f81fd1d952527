/*
 * Ordered input that yields a single byte or a given number of bytes, failing with
 * EndOfBufferException at the end.
 */
package prirono.util;

/**
 * Encoded input read in order.
 */
public interface ByteInput
{
	byte readByte() throws EndOfBufferException;

	byte[] readBytes(int count) throws EndOfBufferException;
}
