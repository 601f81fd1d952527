package prirono.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import prirono.Asserts;
import prirono.Log2;
import prirono.diagnostics.Diagnostics;

/**
 * OctoBuffer is a mutable, growable byte buffer.
 */
public final class OctoBuffer implements OctoReader, ByteSource, BodyStream, ByteReader
{
	/** The empty slice. */
	static final OctoReader EMPTY_READER = new OctoBuffer(ByteArrays.EMPTY_BYTES);

	private byte[] bytes;
	/** Absolute offset of the byte at readPos. */
	private long baseOffset;
	/** Array index of the next byte to read. */
	private int readPos;
	/** Array index where the next byte is written. */
	private int writePos;
	/** Absolute offset saved by mark(); reset() unreads back to it. */
	private long mark;

	/** Number of content bytes starting at readPos. The content may wrap around the end of the array. */
	private int size;

	/** Create a mutable buffer with an array of the given size. */
	public OctoBuffer(final int capacity, final boolean tail)
	{
		if (capacity == 0)
		{
			bytes = ByteArrays.EMPTY_BYTES;
		}
		else if (tail)
		{
			bytes = new byte[capacity];
		}
		else
		{
			bytes = new byte[capacity];
		}
		clear();
	}

	public OctoBuffer(final int capacity)
	{
		this(capacity, false);
	}

	/**
	 * Create a mutable buffer with content, which can be recycled.
	 * 
	 * @param offset offset inside array. may be 0. the content may wrap around the end of the array
	 * @param use length of content. must not be negative but may be 0
	 */
	public OctoBuffer(final byte[] array, final int offset, final int use)
	{
		this(0, array, offset, use);
	}

	/**
	 * Create a mutable buffer with content, which can be recycled.
	 * 
	 * @param offset offset inside array. may be 0. the content may wrap around the end of the array
	 * @param use length of content. must not be negative but may be 0
	 */
	public OctoBuffer(final long baseOffset, final byte[] array, final int offset, final int use)
	{
		// Offset 0 is allowed even for an empty array, so an empty buffer can be built over
		// ByteArrays.EMPTY.
		if (offset != 0 && offset >= array.length)
		{
			Asserts.check(false, "Attempt to start OctoBuffer from offset " + offset + " in " + array.length + "-byte array");
		}

		if (use > array.length)
		{
			Asserts.check(false, "Attempt to create " + use + "-byte OctoBuffer from " + array.length + "-byte array");
		}

		if (array.length == 0)
		{
			bytes = ByteArrays.EMPTY_BYTES;
		}
		else
		{
			bytes = array;
		}

		this.baseOffset = baseOffset;
		mark = baseOffset;

		size = use;
		readPos = offset;
		writePos = offset + use;
		// Content may end exactly at the array end; the write index then wraps to 0. Example:
		// 8-byte array, offset 5, use 3 gives writePos 8, stored as 0.
		if (writePos >= bytes.length)
		{
			writePos -= bytes.length;
		}
	}

	public OctoBuffer(final byte[] array)
	{
		this(0, array, 0, array.length);
	}

	/** Create a mutable buffer with 52 bytes capacity. */
	public OctoBuffer()
	{
		this(52);
	}

	/**
	 * Move the read position back by count bytes, making them readable again.
	 * 
	 * @param count of bytes &lt; total bytes written before
	 */
	private void unread(final int count)
	{
		// Steps back across the start of the array: with a 10-byte array, readPos 1 and count 3
		// gives -2, which wraps to 8.
		readPos -= count;
		if (readPos < 0)
		{
			readPos += bytes.length;
		}
		size += count;

		// baseOffset always tracks the absolute offset of readPos, so unreading moves it back by
		// the same count.
		baseOffset -= count;
	}

	public void clear()
	{
		readPos = writePos = 0;
		size = 0;
		baseOffset = 0;
		mark = 0;
	}

	@Override
	public int size()
	{
		return size;
	}

	public int capacity()
	{
		return bytes.length;
	}

	@Override
	public boolean equals(final Object obj)
	{
		return contentEquals(obj, true);
	}

	private boolean contentEquals(final Object obj, final boolean sameOffset)
	{
		if (obj == null)
		{
			return false;
		}
		if (this == obj)
		{
			return true;
		}
		if (!(obj instanceof ByteView))
		{
			return false;
		}
		final ByteView other = (ByteView) obj;
		// With sameOffset, two buffers holding the same bytes at different absolute offsets are
		// not equal, while hashCode ignores the offset.
		if (size != other.size() || (sameOffset && baseOffset != other.getBaseOffset()))
		{
			return false;
		}
		// Both sides may wrap independently, so each index wraps on its own array length.
		int pos = readPos;
		int otherPos = other.getBaseOffsetIndex();
		final byte[] otherBytes = other.getArray();
		for (int i = 0; i < size; i++)
		{
			if (bytes[pos] != otherBytes[otherPos])
			{
				return false;
			}
			otherPos++;
			if (otherPos >= otherBytes.length)
			{
				otherPos -= otherBytes.length;
			}
			pos++;
			if (pos >= bytes.length)
			{
				pos -= bytes.length;
			}
		}
		return true;
	}

	@Override
	public int hashCode()
	{
		// Wrapped content is hashed in two runs, with the first run's result used as the seed of
		// the second, so equal content gives one hash however it lies in the array.
		if (readPos + size <= bytes.length)
		{
			return ArrayHash.hash(bytes, readPos, size, 4242);
		}
		else
		{
			final int realSize = bytes.length - readPos;
			int tmp = ArrayHash.hash(bytes, readPos, realSize, 4242);
			return ArrayHash.hash(bytes, 0, size - realSize, tmp);
		}
	}

	@Override
	public String toString()
	{
		return previewString(8192);
	}

	/**
	 * String representation of this sequence.
	 * <ul>
	 * <li>Same bytes will not give the same identity
	 * <li>Same bytes will give (almost) the same string.
	 * </ul>
	 */
	public String contentAsString()
	{
		if (isEmpty())
		{
			return "";
		}
		else
		{
			final int realSize = Math.min(bytes.length - readPos, size);
			// If the wrapped part begins with a UTF-8 continuation byte, a character is split
			// across the array end; decoding the two runs separately would damage it, so the whole
			// content is copied and decoded once.
			if (realSize != size && (bytes[0] & 0xC0) == 0x80) // Wrapped part starts inside a UTF-8 sequence
			{
				return StringDecoder.bytesToString(toBytes(), 0, size);
			}

			String tmp = StringDecoder.bytesToString(bytes, readPos, realSize);
			if (realSize == size)
			{
				return tmp;
			}
			else
			{
				tmp += StringDecoder.bytesToString(bytes, 0, size - realSize);
				return tmp;
			}
		}
	}

	/**
	 * Make room for at least "needed" more bytes, growing the array by a factor of 1.5 until it fits.
	 * 
	 * @param needed
	 */
	private void grow(final int needed)
	{
		// Summed as long so that size + needed above Integer.MAX_VALUE is caught rather than
		// wrapping negative.
		final long logicalSize = needed + (long) size;
		if (logicalSize > Integer.MAX_VALUE)
		{
			throw new OutOfMemoryError("Had " + size + " bytes. Wanted additional " + needed + " bytes");
		}

		// Starting at least at 2 makes the 1.5 growth progress: from 1, 1*3>>>1 is still 1 and the
		// loop would never end.
		long tmp = Math.max(2, bytes.length);

		while (true)
		{
			if (tmp > logicalSize)
			{
				break;
			}
			// Example: 52 grows to 78, then 117, then 175, until it is strictly larger than the
			// logical size.
			tmp = tmp * 3 >>> 1; // scaling by 1.5
		}

		// Clamped, so a request close to Integer.MAX_VALUE still gets the largest possible int
		// array.
		final long newcapacity = (tmp > Integer.MAX_VALUE) ? Integer.MAX_VALUE :  tmp;

		if (newcapacity == bytes.length)
		{
			Log2.log("Asked for resize octobuffer, when not needed: " + bytes.length + " " + needed, 5, "OctoBuffer");
			return;
		}
		if (newcapacity > 32*1024*1024)
		{
			Log2.log("Octobuffer resized to more than error size; needs " + bytes.length + " + " + needed +", allocated "+newcapacity, 5, "OctoBuffer");
		}
		final byte[] tmp2 = new byte[(int) newcapacity];
		if (readPos + size <= bytes.length)
		{
			System.arraycopy(bytes, readPos, tmp2, 0, size);
		}
		else if (size != 0) // Content wraps around the end of the array
		{
			final int realSize = bytes.length - readPos;
			System.arraycopy(bytes, readPos, tmp2, 0, realSize);
			// The wrapped tail holds exactly writePos bytes, from index 0 up to the write index.
			System.arraycopy(bytes, 0, tmp2, realSize, writePos);
		}
		// After the copy the content starts at index 0; mark is moved to the current offset, so an
		// earlier mark is lost on growth.
		mark = baseOffset;
		readPos = 0;
		writePos = size;
		bytes = tmp2;
	}

	private void advanceWrite(final int length)
	{
		writePos += length;
		if (writePos >= bytes.length)
		{
			writePos -= bytes.length;
		}
		size += length;
	}

	private void advanceRead(final int length)
	{
		readPos += length;
		if (readPos >= bytes.length)
		{
			readPos -= bytes.length;
		}
		size -= length;
		baseOffset += length;
	}

	@Override
	public boolean isEmpty()
	{
		return size == 0;
	}

	@Override
	public int available()
	{
		return size();
	}

	/** Read a single byte. */
	@Override
	public byte readByte() throws EndOfBufferException
	{
		if (size == 0)
		{
			throw new EndOfBufferException("OctoBuffer empty on read()");
		}

		final byte tmp = bytes[readPos];
		advanceRead(1);
		return tmp;
	}

	/** Read up to length bytes into dest. Returns -1 if the buffer is empty. */
	@Override
	public int read(final byte[] dest, final int offset, final int length)
	{
		int count = 0;
		if (size == 0)
		{
			count = -1;
		}
		else if (length != 0)
		{
			count = Math.min(length, size);
			// The copy is split in two where the content wraps around the end of the array.
			final int x = Math.min(bytes.length - readPos, count);
			System.arraycopy(bytes, readPos, dest, offset, x);
			if (x != count)
			{
				System.arraycopy(bytes, 0, dest, offset + x, count - x);
			}
			advanceRead(count);
		}
		return count;
	}

	public byte byteAt(final int offset)
	{
		// The offset is relative to readPos and is not checked against size; only one wrap is
		// handled.
		int newOffset = readPos + offset;
		if (newOffset >= bytes.length)
		{
			newOffset -= bytes.length;
		}
		return bytes[newOffset];
	}

	/**
	 * @return true if the content wraps around the end of the array.
	 */
	@Override
	public boolean isWrapped()
	{
		if (readPos + size > bytes.length)
		{
			return true;
		}
		return false;
	}

	public OctoReader sliceAll()
	{
		return slice(size);
	}

	/**
	 * Return a shallow copy of this buffer with an offset and size
	 */
	public OctoReader slice(final int size2)
	{
		final int tmp = Math.min(size2, size);
		// A zero or negative length gives the shared EMPTY_READER rather than a new buffer.
		if (tmp <= 0)
		{
			return EMPTY_READER;
		}

		// The slice shares the same array, so writes to either buffer can be seen through the
		// other.
		return new OctoBuffer(baseOffset, bytes, readPos, tmp);
	}

	@Override
	public WritableBytes head(final int length)
	{
		return slice(length);
	}

	/**
	 * Zero-copy array access. Consider the returned array immutable. The array size can be larger than what is represented inside the buffer.
	 */
	@Override
	public byte[] getArray()
	{
		return bytes;
	}

	/** Copy the content into a new array without consuming it. */
	@Override
	public byte[] toBytes()
	{
		final byte[] data = new byte[size];
		final int x = Math.min(bytes.length - readPos, size);
		System.arraycopy(bytes, readPos, data, 0, x);
		if (x != size)
		{
			System.arraycopy(bytes, 0, data, x, size - x);
		}
		return data;
	}

	/**
	 * Copy the content into a new array and consume it.
	 * 
	 * @return a byte array the size of the content
	 */
	public byte[] toByteArray()
	{
		if (size == 0)
		{
			return ByteArrays.EMPTY_BYTES;
		}
		final byte[] tmp2 = new byte[size];
		final int x = Math.min(bytes.length - readPos, size);
		System.arraycopy(bytes, readPos, tmp2, 0, x);
		if (x != size)
		{
			System.arraycopy(bytes, 0, tmp2, x, size - x);
		}
		advanceRead(size);
		return tmp2;
	}

	/** Take the content as an array and consume it. The underlying array is handed over when it holds exactly the content. */
	/** Warning: Only use this method if you fully control any back references */
	public byte[] takeBytes()
	{
		byte[] tmp;
		// Only when the content fills the whole array starting at index 0 can the array be given
		// away as is; the buffer is left with an empty array and its offset moved past the
		// content.
		if (size == bytes.length && readPos == 0) // The whole array is content: hand it over without copying
		{
			tmp = bytes;
			bytes = ByteArrays.EMPTY_BYTES;
			baseOffset += size;
			size = readPos = writePos = 0;
		}
		else
		// Handle rest.
		{
			tmp = toByteArray();
		}
		return tmp;
	}

	public short peekShort(final int offset)
	{
		int startReadOffset = readPos + offset;
		if (startReadOffset >= bytes.length)
		{
			startReadOffset -= bytes.length;
		}
		// The second argument is how many bytes run past the array end; a positive value makes
		// readShortAt take the low byte from index 0.
		return (short) readShortAt(startReadOffset, (startReadOffset + 2) - bytes.length);
	}

	@Override
	public int peekBytes(final byte[] dest, final int offset)
	{
		final int x = Math.min(bytes.length - readPos, size);
		System.arraycopy(bytes, readPos, dest, offset, x);
		if (x != size)
		{
			System.arraycopy(bytes, 0, dest, offset + x, size - x);
		}
		return size;
	}

	@Override
	public long getBaseOffset()
	{
		return baseOffset;
	}

	public long getAbsoluteEnd()
	{
		return baseOffset + size;
	}

	@Override
	public void mark()
	{
		mark = baseOffset;
	}

	@Override
	public void reset()
	{
		// Unreads everything consumed since mark(), so reset() brings those bytes back when they
		// have not been overwritten.
		unread((int) (baseOffset - mark));
	}

	/** Write contents of byte array to buffer. */
	@Override
	public int write(final byte[] src, final int offset, final int length)
	{
		// Growth is decided on total content, not free room after writePos; the copy below splits
		// at the array end instead.
		final int needed = length + size;
		if (needed > bytes.length)
		{
			grow(length);
		}

		final int src_x = Math.min(bytes.length - writePos, length);
		System.arraycopy(src, offset, bytes, writePos, src_x);
		// Wrap the rest to the start of the array
		if (src_x != length)
		{
			System.arraycopy(src, offset + src_x, bytes, 0, length - src_x);
		}
		advanceWrite(length);
		return length;
	}

	@Override
	public int writeBytes(final byte[] x)
	{
		return write(x, 0, x.length);
	}

	public int writeFrom(final BufferSegment buf)
	{
		final int length = buf.size();
		if (length <= 0)
		{
			return 0;
		}

		if (size + length > bytes.length)
		{
			grow(length);
		}

		// A segment that fits before the array end is written in one piece; otherwise it drains
		// through write(), which handles wrapping.
		if (bytes.length - writePos >= length)
		{
			// Fits without wrapping
			final int written = buf.write(bytes, writePos);
			advanceWrite(written);
			return written;
		}
		else
		{
			// Let the segment write through this buffer
			return buf.drainTo(this);
		}
	}

	@Override
	public int appendFrom(final ByteArrayVisitor output)
	{
		if (output instanceof BufferSegment)
		{
			return writeFrom((BufferSegment) output);
		}

		return output.transferInto(this);
	}

	/** Move up to length bytes from x into this buffer. Returns the number of bytes transferred. */
	public int transferFrom(final WritableBytes x, final int length)
	{
		if (length < 0)
		{
			Asserts.check(false, "Argument length must not be negative: " + length);
		}
		int realLength = length;
		if (length > x.size())
		{
			realLength = x.size();
		}
		// Length is first limited to what x holds, so the buffer grows only by what is actually
		// moved.
		if (size + realLength > bytes.length)
		{
			grow(realLength);
		}
		int tmp = Math.min(bytes.length - writePos, realLength);
		x.read(bytes, writePos, tmp);
		if (tmp != realLength)
		{
			x.read(bytes, 0, realLength - tmp);
		}
		advanceWrite(realLength);
		return realLength;
	}

	/** Put a single byte into the buffer. */
	@Override
	public int writeByte(final int value)
	{
		if (size + 1 > bytes.length)
		{
			grow(1);
		}
		bytes[writePos] = (byte) value;
		advanceWrite(1);
		return 1;
	}

	public int writeNewline()
	{
		int tmp = 0;
		tmp += writeByte('\r');
		tmp += writeByte('\n');
		return tmp;
	}

	/**
	 * Standard binary representation of a short. In network byte order (big-endian).
	 * 
	 * @param value value to add.
	 */
	public int writeShort(final int value)
	{
		if (size + 2 > bytes.length)
		{
			grow(2);
		}
		// Positive when the short crosses the array end; setShortAt then puts the low byte at
		// index 0.
		final int startWriteOffset = (writePos + 2) - bytes.length;
		setShortAt(writePos, startWriteOffset, value);
		advanceWrite(2);
		return 2;
	}

	/** Put a short in front of the content, before the read position. */
	public int prependShort(final int value)
	{
		if (size + 2 > bytes.length)
		{
			grow(2);
		}
		// The two bytes go in front of readPos, and baseOffset is moved back by 2 along with it.
		unread(2);
		final int startTooOffset = (readPos + 2) - bytes.length;
		setShortAt(readPos, startTooOffset, value);
		return 2;
	}

	public long writeZigZagLong(final long x)
	{
		return writeVarLong(BitUtil.zigzagEncode(x));
	}

	/** Put a 64 bit integer into the buffer. */
	public int writeLong(final long value)
	{
		if (size + 8 > bytes.length)
		{
			grow(8);
		}
		final int startWriteOffset = (writePos + 8) - bytes.length;
		setLongAt(writePos, startWriteOffset, value);
		advanceWrite(8);
		return 8;
	}

	private final void setLongAt(final int startWriteOffset, final int startTooOffset, final long value)
	{
		if (startTooOffset <= 0)
		{
			bytes[startWriteOffset + 0] = (byte) (value >>> 56);
			bytes[startWriteOffset + 1] = (byte) (value >>> 48);
			bytes[startWriteOffset + 2] = (byte) (value >>> 40);
			bytes[startWriteOffset + 3] = (byte) (value >>> 32);
			bytes[startWriteOffset + 4] = (byte) (value >>> 24);
			bytes[startWriteOffset + 5] = (byte) (value >>> 16);
			bytes[startWriteOffset + 6] = (byte) (value >>> 8);
			bytes[startWriteOffset + 7] = (byte) value;
		}
		else if (startTooOffset <= 3)
		{
			// only the low int wraps
			setIntAt(startWriteOffset, 0, (int) (value >>> 32));
			setIntAt(startWriteOffset + 4, startTooOffset, (int) value);
		}
		else
		// the high int wraps
		{
			setIntAt(startWriteOffset, startTooOffset - 4, (int) (value >>> 32));
			setIntAt(startTooOffset - 4, 0, (int) value);
		}
	}

	/**
	 * Standard binary representation of an int. In network byte order (big-endian).
	 * 
	 * @param value value to add.
	 */
	public int writeInt(final int value)
	{
		if (size + 4 > bytes.length)
		{
			grow(4);
		}
		final int startWriteOffset = (writePos + 4) - bytes.length;
		setIntAt(writePos, startWriteOffset, value);
		advanceWrite(4);
		return 4;
	}

	/**
	 * Store a short in network byte order (big-endian) at an array index, wrapping to the start of the array if needed.
	 * 
	 * @param value value to add.
	 */
	private final void setShortAt(final int startWriteOffset, final int tooOffset, final int value)
	{
		if (tooOffset <= 0)
		{
			bytes[startWriteOffset + 0] = (byte) (value >>> 8); // first 8 bits
			bytes[startWriteOffset + 1] = (byte) value; // last 8 bits
		}
		else
		{
			bytes[startWriteOffset + 0] = (byte) (value >>> 8); // first 8 bits
			bytes[0] = (byte) value; // last 8 bits wrap to the start
		}
	}

	private final void setIntAt(final int startWriteOffset, final int startTooOffset, final int value)
	{
		if (startTooOffset <= 0)
		{
			bytes[startWriteOffset + 0] = (byte) (value >>> 24);
			bytes[startWriteOffset + 1] = (byte) (value >>> 16);
			bytes[startWriteOffset + 2] = (byte) (value >>> 8);
			bytes[startWriteOffset + 3] = (byte) value;
		}
		else if (startTooOffset == 1)
		{
			bytes[startWriteOffset + 0] = (byte) (value >>> 24);
			bytes[startWriteOffset + 1] = (byte) (value >>> 16);
			bytes[startWriteOffset + 2] = (byte) (value >>> 8);
			bytes[0] = (byte) value;

		}
		else if (startTooOffset == 2)
		{
			bytes[startWriteOffset + 0] = (byte) (value >>> 24);
			bytes[startWriteOffset + 1] = (byte) (value >>> 16);
			bytes[0] = (byte) (value >>> 8);
			bytes[1] = (byte) value;
		}
		else
		{
			bytes[startWriteOffset + 0] = (byte) (value >>> 24);
			bytes[0] = (byte) (value >>> 16);
			bytes[1] = (byte) (value >>> 8);
			bytes[2] = (byte) value;
		}
	}

	private final int readShortAt(final int startReadOffset, final int tooOffset)
	{
		if (tooOffset <= 0)
		{
			return ((bytes[startReadOffset + 0] << 8)) | (bytes[startReadOffset + 1] & 0xFF);
		}
		else
		{
			return ((bytes[startReadOffset + 0] << 8)) | ((bytes[0] & 0xFF));
		}
	}

	private final int readMediumAt(final int startReadOffset, final int tooOffset)
	{
		if (tooOffset <= 0)
		{
			return ((bytes[startReadOffset + 0] << 16)) | ((bytes[startReadOffset + 1] & 0xFF) << 8) | (bytes[startReadOffset + 2] & 0xFF);
		}
		else if (tooOffset == 1)
		{
			return ((bytes[startReadOffset + 0] << 16)) | ((bytes[startReadOffset + 1] & 0xFF) << 8) | (((bytes[0] & 0xFF)));
		}
		else
		{
			return ((bytes[startReadOffset + 0] << 16)) | ((bytes[0] & 0xFF) << 8) | (((bytes[1] & 0xFF)));
		}
	}

	private final int getIntAt(final int startReadOffset, final int tooOffset)
	{
		if (tooOffset <= 0)
		{
			return (bytes[startReadOffset + 0] << 24) | ((bytes[startReadOffset + 1] & 0xFF) << 16) | ((bytes[startReadOffset + 2] & 0xFF) << 8) | (bytes[startReadOffset + 3] & 0xFF);
		}
		else if (tooOffset == 1)
		{
			return (bytes[startReadOffset + 0] << 24) | ((bytes[startReadOffset + 1] & 0xFF) << 16) | ((bytes[startReadOffset + 2] & 0xFF) << 8) | (bytes[0] & 0xFF);
		}
		else if (tooOffset == 2)
		{
			return (bytes[startReadOffset + 0] << 24) | ((bytes[startReadOffset + 1] & 0xFF) << 16) | ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
		}
		else
		{
			return (bytes[startReadOffset + 0] << 24) | ((bytes[0] & 0xFF) << 16) | ((bytes[1] & 0xFF) << 8) | (bytes[2] & 0xFF);
		}
	}

	public int writeAsciiChars(final String x)
	{

		final int length = x.length();
		if (size + length > bytes.length)
		{
			grow(length);
		}
		final int src_x = Math.min(bytes.length - writePos, length);

		int offset = 0;
		int newWritePos = writePos;
		for (int i = 0; i < src_x; i++)
		{
			// Each char is cast to a byte, keeping only its low 8 bits; writeString sends
			// non-ASCII text elsewhere.
			bytes[newWritePos++] = (byte) x.charAt(offset++);
		}
		// if wrap
		if (src_x != length)
		{
			newWritePos = 0;
			for (int i = src_x; i < length; i++)
			{
				bytes[newWritePos++] = (byte) x.charAt(offset++);
			}
		}
		advanceWrite(length);
		return length;
	}

	public byte[] readBytesUntilNull() throws EndOfBufferException
	{

		final int offset = indexOfByte((byte) 0, 0);
		if (offset < 0)
		{
			throw new EndOfBufferException("Did not find 0 terminator. Buffer size is " + size);
		}
		// Reads the bytes before the terminator; the readByte below consumes the 0 itself so it
		// does not show up in the next read.
		final byte[] data = readBytes2(offset);
		if (readByte() != 0)
		{
			Asserts.check(false, "prirono.util.array.OctoBuffer.java(OctoBuffer.java:910)");
		}
		return data;
	}

	@Override
	public BufferInputStream newCursor()
	{
		return new BufferInputStream(this);
	}

	/** Reads the buffer's content as a body, through a new cursor. */
	@Override
	public AbstractByteInputStream getInputStream()
	{
		return newCursor();
	}

	/**
	 * Get the array index from where reading is performed
	 * 
	 * @return an index in the array
	 */
	@Override
	public int getBaseOffsetIndex()
	{
		return readPos;
	}

	/**
	 * @return the array index where the next byte is written
	 */
	@Override
	public int getWriteIndex()
	{
		return writePos;
	}

	/** Find the first index of element. Returns -1 if it does not exist. */
	public int indexOfByte(final byte chr, final int fromOffset)
	{
		int startAt = fromOffset;
		if (startAt >= size)
		{
			return -1;
		}
		if (startAt < 0)
		{
			startAt = 0;
		}
		int newIndex = readPos + startAt;
		if (newIndex >= bytes.length)
		{
			newIndex -= bytes.length;
		}

		int tmp = startAt;
		// The first run stops at whichever comes first, the content end or the array end.
		final int maxSize = Math.min(bytes.length, readPos + size);
		for (int i = newIndex; i < maxSize && newIndex >= readPos; i++, tmp++)
		{
			if (bytes[i] == chr)
			{
				return tmp;
			}
		}

		// if wrapping, continue at the start of the array
		if (maxSize == bytes.length)
		{
			for (int i = newIndex < readPos ? newIndex : 0; i < writePos; i++, tmp++)
			{
				if (bytes[i] == chr)
				{
					return tmp;
				}
			}
		}

		return -1;
	}

	@Override
	public int indexOf(final byte[] bytes2, final int fromOffset)
	{
		int startAt = fromOffset;
		if (startAt >= size)
		{
			return -1;
		}
		if (startAt < 0)
		{
			startAt = 0;
		}
		if (bytes2.length == 0)
		{
			return startAt;
		}
		if (bytes2.length > size - startAt)
		{
			return -1;
		}
		// Compare at every start offset
		for (int tmp = startAt; tmp < size - bytes2.length + 1; tmp++)
		{
			int readPosTmp = readPos + tmp;
			boolean found = true;

			for (int i = 0; i < bytes2.length; i++, readPosTmp++)
			{
				if (readPosTmp >= bytes.length)
				{
					readPosTmp -= bytes.length;
				}
				if (bytes2[i] != bytes[readPosTmp])
				{
					found = false;
					break;
				}
			}
			if (found == true)
			{
				return tmp;
			}
		}
		return -1;
	}

	public void xorAtOffset(final long offset, final int length, final int xor)
	{
		xorBytes(positionOf(offset, length), length, xor);
	}

	private void xorBytes(final int offset, final int length, final int xor)
	{
		int startAt = offset;
		// Make offset positive
		if (startAt < 0)
		{
			startAt += bytes.length;
		}
		final int tmp = Math.min(bytes.length - startAt, length);
		for (int i = 0; i < tmp; i++)
		{
			bytes[startAt + i] ^= xor;
		}
		if (tmp != length)
		{
			for (int i = 0; i < length - tmp; i++)
			{
				bytes[i] ^= xor;
			}
		}
	}

	/**
	 * Write a byte at an absolute offset. Existing bytes are overwritten. Extra length will be added if needed.
	 */
	public int writeByteAt(final long offset, final int value)
	{
		final int newOffset = seekAndReserve(offset, 1);
		bytes[newOffset] = (byte) value;
		return 1;
	}

	public int writeShortAt(final long offset, final int value)
	{
		final int newOffset = seekAndReserve(offset, 2);
		setShortAt(newOffset, (newOffset + 2) - bytes.length, value);
		return 2;
	}

	/**
	 * Write the number of bytes that follow a 2-byte field at the given absolute offset into that field.
	 */
	public int writeShortLength(final long offset)
	{
		// The stored length counts from the end of the 2-byte field to the current content end and
		// is cut to 16 bits.
		this.writeShortAt(offset, (short) (getAbsoluteEnd() - offset - 2));
		return 2;
	}

	/** Write a zero short placeholder and return the absolute offset where it starts */
	public long resetOffset()
	{
		final long tmp = getAbsoluteEnd();
		this.writeShort(0);
		return tmp;
	}

	/**
	 * Reserve bytes at the end of the buffer.
	 * 
	 * @param length number of bytes to reserve
	 * @return absolute offset of the reserved bytes
	 */
	public long positionBefore(final int length)
	{
		if (size + length > bytes.length)
		{
			grow(length);
		}
		advanceWrite(length);
		// Reserved bytes are not cleared; they keep whatever the array held before and must be
		// filled with writeByteAt and similar.
		return baseOffset + size - length;
	}

	/**
	 * @param offset absolute offset inside the content
	 * @return array index of the given absolute offset
	 */
	private int positionOf(final long offset, final int size)
	{
		// The whole range [offset, offset + size) has to lie inside the current content.
		if (baseOffset > offset || baseOffset + this.size < offset + size)
		{
			throw new PositionException(offset, size, baseOffset, baseOffset + this.size);
		}

		int newOffset = readPos + (int) (offset - baseOffset);
		if (newOffset >= bytes.length)
		{
			newOffset -= bytes.length;
		}
		return newOffset;
	}

	/**
	 * Make the bytes at an absolute offset writable, seeking back and extending the content if needed.
	 * 
	 * @return the array index to write at
	 **/
	private int seekAndReserve(final long offset, final int reserved)
	{
		if (baseOffset > offset)
		{
			// An offset before the content unreads back to it, so old bytes at that offset become
			// content again.
			seek(offset);
		}

		final long tooOffset = offset - baseOffset;
		final int indexAtOffset = (int) tooOffset;
		// Compares with the array length rather than the free room, so a request that fits in the
		// array but would overlap the content does not grow it.
		if (indexAtOffset + reserved > bytes.length)
		{
			grow((indexAtOffset + reserved) - size);
		}
		// The content is extended only by the part of the write past its current end; overwriting
		// inside the content leaves size as is.
		advanceWrite((int) Math.max(0, (offset + reserved) - (baseOffset + size)));
		final int newOffset = indexAtOffset + readPos;
		if (newOffset >= bytes.length)
		{
			return newOffset - bytes.length;
		}
		return newOffset;
	}

	/**
	 * Move the read position to an absolute offset. Past the content the buffer is cleared; before it, bytes are unread.
	 * 
	 * @return false if the new position lies before the mark
	 */
	public boolean seek(final long offset)
	{
		boolean tmp = true;
		if (baseOffset + size < offset)
		{
			// A target past the content drops everything and restarts empty at that offset.
			clear();
			baseOffset = offset;
		}
		else
		{
			if (baseOffset <= offset)
			{
				advanceRead((int) (offset - baseOffset));
			}
			else
			{
				final int newSize = (int) (baseOffset - offset);
				if (size + newSize > bytes.length)
				{
					grow(newSize);
				}
				unread(newSize);
				// After unreading, a mark past the new position means the read position is now
				// before the mark.
				if (mark > baseOffset)

				{
					tmp = false;
				}
			}
		}
		return tmp;
	}

	public int writeFrom(final InputStream buf, final int maxLen, final boolean blockedIO) throws IOException
	{
		int remainingLength = maxLen;
		if (remainingLength <= 0)
		{
			return 0;
		}
		int inputLen;
		int didWrite = 0;
		boolean startRead = true;
		do
		{
			int availableInputLen = buf.available();
			if (availableInputLen == 0)
			{
				// Without blocking I/O only what is available is read
				if (!blockedIO)
				{
					return didWrite;
				}
				// With nothing reported available, a blocking read aims to fill the free room in
				// the array.
				inputLen = bytes.length - size;
				if (inputLen == 0)
				{
					// Buffer is full: read a single byte first
					if (startRead)
					{
						// A full buffer is probed with one blocking byte read first, so a closed
						// stream returns before the buffer grows.
						final int b = buf.read();

						if (b < 0)
						{
							return didWrite;
						}
						else
						{
							writeByte(b);
							remainingLength--;
							didWrite++;
							startRead = false;
						}

					}
					inputLen = 4096;
				}
				startRead = false;
			}
			else
			{
				// Reads at least the available amount, and more if more room is free.
				inputLen = Math.max(availableInputLen, bytes.length - size);
			}

			// Each round is limited to 16 MiB so a large maxLen does not force one huge growth.
			final int writeLen = RandomUtil.min3(inputLen, remainingLength, 16 * 1024 * 1024);
			if (size + writeLen > bytes.length)
			{
				grow(writeLen);
			}
			int rc = 0;
			int total = writeLen;
			do
			{
				// Two cases:
				// 1) reaches the end of the array: read up to the end
				if (writePos + total >= bytes.length)
				{
					// Reads never cross the array end; the rest is read in the next inner round
					// after writePos has wrapped to 0.
					rc = buf.read(bytes, writePos, bytes.length - writePos);
				}
				else
				// 2) fits before the end of the array
				{
					rc = buf.read(bytes, writePos, total);
				}
				if (rc < 0)
				{
					return didWrite;
				}
				advanceWrite(rc);
				remainingLength = remainingLength - rc;
				total -= rc;
				didWrite += rc;
				availableInputLen -= rc;
			}
			while (total > 0 && (blockedIO || availableInputLen > 0));
			// If we are doing blocking I/O or there is still input available, drain all we reserved.
		}
		while (remainingLength > 0);
		return didWrite;
	}

	@Override
	public int drainTo(final ByteSink output)
	{
		final int availableOutputLen = size;
		final int outputLen1 = Math.min(bytes.length - readPos, availableOutputLen);
		// The content is not consumed; size and readPos are left as they are.
		output.write(bytes, readPos, outputLen1);

		// When wrapping
		if (outputLen1 != availableOutputLen)
		{
			output.write(bytes, 0, availableOutputLen - outputLen1);
		}
		return availableOutputLen;
	}

	public int writeVarLong(final long p)
	{
		int len = varLongSize(p);

		if (size + len > bytes.length)
		{
			grow(len);
		}

		for (int i = len - 1; i > 0; --i)
		{
			// Seven bits per byte, most significant group first, with the high bit set on all
			// bytes but the last. Example: 300 gives 0x82 0x2C.
			writeByte((int) (p >>> i * 7) | 0x80);
		}
		writeByte((int) (p & 0x7fL));
		return len;
	}

	public static int varLongSize(final long l)
	{
		if (l == 0)
		{
			return 1;
		}
		// Seven value bits per byte: a value whose highest bit is bit 13 needs ceil(14/7) = 2
		// bytes.
		return RandomUtil.ceilDiv(BitUtil.highestBit(l) + 1, 7);
	}

	/** Write zero-terminated string */
	public int writeCString(final String s)
	{
		return writeString(s) + writeByte(0);
	}

	/** Find next null byte and read the string before it */
	@Override
	public String readCString() throws EndOfBufferException
	{
		return StringDecoder.bytesToString(this.readBytesUntilNull());
	}

	@Override
	public int readUnsignedByte() throws EndOfBufferException
	{
		return readByte() & 0xFF;
	}

	@Override
	public int peekInt(final int offset)
	{
		int startReadOffset = readPos + offset;
		if (startReadOffset >= bytes.length)
		{
			startReadOffset -= bytes.length;
		}

		return getIntAt(startReadOffset, (startReadOffset + 4) - bytes.length);
	}

	@Override
	public int peekUnsignedByte(final int offset)
	{
		return byteAt(offset) & 0xFF;
	}

	public void ensureCapacity(final int size)
	{
		if (this.size + size > bytes.length)
		{
			grow(size);
		}
	}

	@Override
	public int readInt3() throws EndOfBufferException
	{
		// Four bytes must be present; the read may cross the array end.
		if (size < 4)
		{
			throw new EndOfBufferException("OctoBuffer not large enough (" + size + ") for readInt()");
		}

		final int startReadOffset = readPos;
		final int startTooOffset = (startReadOffset + 4) - bytes.length;
		final int tmp = getIntAt(startReadOffset, startTooOffset);
		advanceRead(4);
		return tmp;
	}

	@Override
	public int readMediumInt2() throws EndOfBufferException
	{
		if (size < 3)
		{
			throw new EndOfBufferException("OctoBuffer not large enough (" + size + ") for readMediumInt()");
		}

		final int startReadOffset = readPos;
		final int startTooOffset = (startReadOffset + 3) - bytes.length;
		final int tmp = readMediumAt(startReadOffset, startTooOffset);
		advanceRead(3);
		return tmp;
	}

	@Override
	public short readShort2() throws EndOfBufferException
	{
		if (size < 2)
		{
			throw new EndOfBufferException("OctoBuffer not large enough (" + size + ") for readShort()");
		}

		final int startReadOffset = readPos;
		final int startTooOffset = (startReadOffset + 2) - bytes.length;
		final int tmp = readShortAt(startReadOffset, startTooOffset);
		advanceRead(2);
		return (short) tmp;
	}

	@Override
	public int readUnsignedShort() throws EndOfBufferException
	{
		return readShort2() & 0xFFFF;
	}

	@Override
	public byte[] readBytes2(final int length) throws EndOfBufferException
	{
		if (length < 0)
		{
			throw new EndOfBufferException("OctoBuffer cannot read negative bytes in readBytes(" + length + ").");
		}
		if (length > size)
		{
			throw new EndOfBufferException("OctoBuffer not large enough (" + size + ") for readBytes(" + length + ").");
		}
		byte[] tmp;
		if (length == 0)
		{
			tmp = ByteArrays.EMPTY_BYTES;
		}
		else
		{
			tmp = new byte[length];
			final int readlen1 = Math.min(bytes.length - readPos, length);
			System.arraycopy(bytes, readPos, tmp, 0, readlen1);
			if (readlen1 != length)
			{
				System.arraycopy(bytes, 0, tmp, readlen1, length - readlen1);
			}
			advanceRead(length);
		}
		return tmp;
	}

	public String readString(final int byteCount, final String charsetName) throws EndOfBufferException
	{
		if (byteCount < 0)
		{
			throw new EndOfBufferException("readString in Octobuffer: " + byteCount + " < 0");
		}
		if (byteCount > size)
		{
			throw new EndOfBufferException("readString in Octobuffer: " + byteCount + " > " + size);
		}

		String tmp;
		if (byteCount == 0)
		{
			tmp = "";
		}
		else
		{

			// "GUESS" picks the charset from the bytes themselves.
			String charset = charsetName.equals("GUESS") ? StringUtils.detectCharset(bytes, readPos, byteCount) : charsetName;

			charset = Diagnostics.passThrough(charset);

			try
			{
				// With a strict less-than, content ending exactly at the array end still takes the
				// copying path.
				if (readPos + byteCount < bytes.length) // No wrap: decode in place without copying
				{
					tmp = new String(bytes, readPos, byteCount, charset);
					advanceRead(byteCount);
				}
				else
				{
					final byte[] padData = readBytes2(byteCount);
					tmp = new String(padData, charset);
				}
			}
			catch (final UnsupportedEncodingException e)
			{
				throw new RuntimeException(e);
			}
		}
		return tmp;
	}

	@Override
	public boolean empty()
	{
		return isEmpty();
	}

	@Override
	public String readUtf8(final int strLen) throws EndOfBufferException
	{
		if (strLen < 0)
		{
			throw new EndOfBufferException("readString in Octobuffer: " + strLen + " < 0");
		}
		if (strLen > size)
		{
			throw new EndOfBufferException("readString in Octobuffer: " + strLen + " > " + size);
		}

		String tmp;
		if (strLen == 0)
		{
			tmp = "";
		}
		else if (readPos + strLen <= bytes.length) // No wrap: decode in place without copying
		{
			tmp = StringDecoder.bytesToString(bytes, readPos, strLen);
			advanceRead(strLen);
		}
		else
		// Wrapping: copy the bytes first
		{
			final byte[] data = readBytes2(strLen);
			tmp = StringDecoder.bytesToString(data);
		}
		return tmp;
	}

	@Override
	public String readString(final int byteCount) throws EndOfBufferException
	{
		return readUtf8(byteCount);
	}

	@Override
	public String readNullTerminated() throws EndOfBufferException
	{
		return readCString();
	}

	@Override
	public String readRemainingString() throws EndOfBufferException
	{
		return readUtf8(size);
	}

	/** Three bytes as an unsigned big-endian number, e.g. "ID3" gives 0x494433. */
	@Override
	public int readMagic() throws EndOfBufferException
	{
		return readMediumInt2() & 0xFFFFFF;
	}

	@Override
	public int readVersion() throws EndOfBufferException
	{
		return readUnsignedShort();
	}

	/** Hex preview of at most maxToPrint bytes of the content. */
	public String previewString(final int maxToPrint)
	{
		if (isEmpty())
		{
			return "{}";
		}
		final int maxReadLen = Math.min(size, maxToPrint);
		final int realSize = Math.min(bytes.length - readPos, maxReadLen);
		// Printed in at most two runs where the content wraps; output is capped at maxToPrint
		// bytes.
		String tmp3 = StringUtils.bytesToHex(bytes, readPos, realSize);
		if (realSize == maxReadLen)
		{
			return tmp3;
		}
		else
		{
			tmp3 += StringUtils.bytesToHex(bytes, 0, maxReadLen - realSize);
			return tmp3;
		}
	}

	public int writeString(final String s)
	{
		if (!StringUtils.isAscii(s))
		{
			return writeBytes(StringDecoder.stringToBytes(s));
		}
		return writeAsciiChars(s);

	}

	@Override
	public boolean isReadOnly()
	{
		return false;
	}

	/** Skip at most skiplen bytes */
	@Override
	public long skip(final long skiplen)
	{
		if (skiplen < 0)
		{
			Asserts.check(false, "Cannot skip negative length: " + skiplen);
		}
		// Never skips more than the content; the count skipped is returned.
		final int tmp = (int) Math.min(skiplen, size);
		advanceRead(tmp);
		return tmp;
	}
}
