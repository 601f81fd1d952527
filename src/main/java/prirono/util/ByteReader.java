/*
 * Reading side of the protocol byte buffers. Callers take unsigned bytes and shorts, peek ahead
 * without consuming, search for byte patterns, and read strings framed by length, by a zero byte
 * or by the end. remaining and nextByte are defaults over size and readUnsignedByte, so an
 * implementation only supplies those.
 */
package prirono.util;

/**
 * Bytes read in order from a buffer, with the decoding helpers the protocol readers use. Numbers
 * are big-endian; strings are ASCII, or UTF-8 where a byte is above 127 (as StringDecoder reads).
 */
public interface ByteReader extends WritableBytes {
    /** Number of bytes left to read: the size. */
    default int remaining() {
        // Here size counts only the unread bytes.
        return size();
    }

    boolean isEmpty();

    int readUnsignedByte() throws EndOfBufferException;

    int readUnsignedShort() throws EndOfBufferException;

    /** The next byte as 0..255. */
    default int nextByte() throws EndOfBufferException {
        // Gives the same value as readUnsignedByte and consumes the byte in the same way.
        return readUnsignedByte();
    }

    /** The big-endian int at offset from the read position, without reading it. */
    int peekInt(int offset) throws EndOfBufferException;

    /** Offset from the read position of the first occurrence of bytes at or after from, or -1. */
    int indexOf(byte[] bytes, int from);

    String readString(int byteCount) throws EndOfBufferException;

    /** Reads up to the next zero byte, which is consumed but not returned. */
    String readNullTerminated() throws EndOfBufferException;

    /** Reads every remaining byte as a string. */
    String readRemainingString() throws EndOfBufferException;

    /** Reads a three-byte magic number, such as the "ID3" of a tag. */
    int readMagic() throws EndOfBufferException;

    /** Reads a two-byte version number. */
    int readVersion() throws EndOfBufferException;

    /** Passes over up to count bytes; returns how many were passed over. */
    long skip(long count);
}
