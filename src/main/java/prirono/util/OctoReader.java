/*
 * Declares one buffer that is read in order from the front and written at the back. The peek
 * methods, toBytes, peekBytes and drainTo copy content out without consuming it; the read methods
 * consume it and declare EndOfBufferException; writeByte, write, writeBytes and appendFrom add to
 * it. It also serves as a ByteView, WritableBytes and ByteSource2, so code written against those
 * types can take it directly.
 */
package prirono.util;

/**
 * A byte buffer read in order, with the number and string readers of the protocol. Numbers are
 * big-endian.
 */
public interface OctoReader extends ByteView, WritableBytes, ByteSource2 {
	boolean isEmpty();

	/** Same as isEmpty. */
	boolean empty();

	int available();

	boolean isReadOnly();

	/** True if the content wraps around the end of the array. */
	boolean isWrapped();

	/** The array index where the next byte is written. */
	int getWriteIndex();

	/** A view of the first length bytes. */
	WritableBytes head(int length);

	/** The content, copied, without consuming it. */
	byte[] toBytes();

	/** Copies the whole content into dest at offset without consuming it; returns its size. */
	int peekBytes(byte[] dest, int offset);

	int peekInt(int offset);

	/**
	 * Unlike readUnsignedByte, this takes an offset and leaves the content where it is.
	 */
	int peekUnsignedByte(int offset);

	/** Offset of the first occurrence of bytes at or after fromOffset, or -1. */
	int indexOf(byte[] bytes, int fromOffset);

	BufferInputStream newCursor();

	void mark();

	void reset();

	long skip(long count);

	byte readByte() throws EndOfBufferException;

	int readUnsignedByte() throws EndOfBufferException;

	short readShort2() throws EndOfBufferException;

	int readUnsignedShort() throws EndOfBufferException;

	int readMediumInt2() throws EndOfBufferException;

	int readInt3() throws EndOfBufferException;

	byte[] readBytes2(int length) throws EndOfBufferException;

	String readUtf8(int length) throws EndOfBufferException;

	/** Reads up to a zero byte, which is consumed. */
	String readCString() throws EndOfBufferException;

	/** Writes the content into output without consuming it; returns its size. */
	int drainTo(ByteSink output);

	int writeByte(int value);

	int write(byte[] src, int offset, int length);

	int writeBytes(byte[] src);

	int appendFrom(ByteArrayVisitor content);
}
