package prirono.util;

/**
 * Fast chunk of memory for input/output operations.
 */
public final class ByteArrayBuffer implements ByteSink, ByteSource, ByteStream {
    private byte data[];
    private int length = 0;
    private int position = 0;
    private int mark = 0;

    /** Appends a byte to the end of the array. The array will extend if necessary. */
    @Override
    public int writeByte(int b) {
        // Makes room before the write so length stays within data.
        ensureCapacity(1);
        data[length++] = (byte)b;
        return 1;
    }

    @Override
    public long skip(long maxBytes) {
        long skipped = 0;
        if (maxBytes >= 0) {
            // Never moves past length; a negative request skips nothing.
            skipped = Math.min(maxBytes, available());
            position += skipped;
        }
        return skipped;
    }

    /** Gets the next Longint (64bit) in the Array */
    public long readLong2() throws EndOfBufferException {
        // Checks bounds before moving, so a failed read leaves position where it was.
        if (position + 8 <= length) {
            position += 8;
            return ByteCodec.readLongAt(data, position - 8);
        }
        else throw new EndOfBufferException("ByteArray cannot readLong()");
    }

    /** Appends buffer[start ... start + count[ to the end of the array. The array will extend if necessary. */
    @Override
    public int writeBytes(byte buffer[], int start, int count) {
        ensureCapacity(count);
        System.arraycopy(buffer, start, data, length, count);
        length += count;
        return count;
    }

    @Override
    public boolean equals(Object object) {
        if (object != null) {
            if (object instanceof ByteArrayBuffer) {
                ByteArrayBuffer array = (ByteArrayBuffer) object;
                // Only the first length bytes are compared; spare capacity is ignored.
                if (length == array.length) return ByteArrays.prefixEquals(data, array.data, length);
            } else if (object instanceof byte[]) {
                byte[] array2 = (byte[]) object;
                if (length == array2.length) return ByteArrays.prefixEquals(data, array2, length);
            }
        }
        return false;
    }

    public ByteArrayBuffer(byte output[]) {
        // Copies the input, so later changes to the caller's array do not show through.
        data = new byte[output.length];
        System.arraycopy(output, 0, data, 0, output.length);
        length = output.length;
    }

    /** Remembers the current read position */
    @Override
    public void mark() { mark = position; }

    /**
     * Reads a string of a given length from the array (not length-prefixed).
     * Note that the string is assumed to be UTF8-encoded.
     */
    public String readString(int stringLength) throws EndOfBufferException {
        if (stringLength < 0) {
            // Negative lengths are reported here; the check below still runs afterwards.
            prirono.Asserts.check(false, "ByteArray corrupt - negative string length");
        }
        // Position moves only once the whole string fits.
        if (position + stringLength <= length) {
            int newPosition = position;
            position += stringLength;
            return StringDecoder.bytesToString(data, newPosition, stringLength);
        }
        else throw new EndOfBufferException("String size is set larger than available bytes");
    }

    private void ensureCapacity(int reservedSpace) {
        // Using >= grows even on an exact fit, so at least one free byte is always left.
        if (length + reservedSpace >= data.length) {
            // Math.max keeps a zero-length array from staying zero when doubled.
            int newLen = Math.max(1, data.length * 2);
            while (newLen <= length + reservedSpace) newLen *= 2;
            byte newData[] = new byte[newLen];
            System.arraycopy(data, 0, newData, 0, length);
            data = newData;
        }
    }

    /** Reads the next byte as a value in the range 0..255 */
    public int readByte() throws EndOfBufferException {
        if (position < length) return data[position++] & 0xff;
        throw new EndOfBufferException("ByteArray empty on read()");
    }

    /** Appends a full buffer to the end of the array. The array will extend if necessary. */
    @Override
    public int writeBytesAll(byte buffer[]) {
        ensureCapacity(buffer.length);
        System.arraycopy(buffer, 0, data, length, buffer.length);
        length += buffer.length;
        return buffer.length;
    }

    /** Pulls the next Int (32bit) from the Array */
    public int readInt2() throws EndOfBufferException {
        if (position + 4 <= length) {
            position += 4;
            return ByteCodec.readIntAt(data, position - 4);
        }
        else throw new EndOfBufferException("ByteArray cannot readInt()");
    }

    /** Reads a number in the inclusive range 0..255 */
    @Override
    public int readByteAsInt() throws EndOfBufferException { return readByte(); }

    /** Outputs the contents as a Hex dump */
    @Override
    public String toString() {
        // Only the written bytes, not the unused capacity.
        String result = StringUtils.bytesToHex(data, 0, length);
        return result;
    }

    /** Returns the number of bytes that have been read */
    @Override
    public int readBytes(byte target[], int first, int max) {
        int bytesRead = Math.min(max, this.available());
        // Signals end of data with -1, following InputStream, and not with 0; a max of 0 also
        // returns -1.
        if (bytesRead <= 0) {
            bytesRead = -1;
        } else {
            System.arraycopy(data, position, target, first, bytesRead);
            position += bytesRead;
        }
        return bytesRead;
    }

    public boolean readBoolean() throws EndOfBufferException { return readByte() != 0; }

    /** Returns the number of bytes available */
    @Override
    public int available() { return length - position; }

    @Override
    public void reset() { position = mark; }

    @Override
    public boolean markSupported() { return true; }

    /**
     * The 32-bit length comes first, then that many UTF-8 bytes.
     */
    public String readLengthPrefixedString() throws EndOfBufferException { return readString(readInt2()); }

    @Override
    public int hashCode() { return ByteCodec.hashBytes(data, 0, length); }

    /** Indicates whether there are more objects to process */
    @Override
    public boolean isExhausted() { return available() <= 0; }

    @Override
    public int acceptVisitor(ByteArrayVisitor v) { return v.visit(this); }
}
