/*
 * Read and write view of one byte buffer. Most methods are defaults that forward to a partner
 * name: readByteAsInt and readUnsignedByte, readBytes and read, write and writeBytes. An
 * implementation that overrides neither name of a pair makes calls bounce between them until the
 * stack overflows. The whole-array writes build on the ranged write.
 */
package prirono.util;

/**
 * A byte buffer read and written in order (see BufferInputStream). Pairs of names for one
 * operation forward to each other: an implementation defines at least one name of each pair.
 */
public interface ByteSink {
    /** The next byte as 0..255. */
    default int readByteAsInt() throws EndOfBufferException {
        return readUnsignedByte();
    }

    default int readUnsignedByte() throws EndOfBufferException {
        return readByteAsInt();
    }

    /** Reads up to max bytes into target at first; returns the number read, -1 at the end. */
    default int readBytes(byte[] target, int first, int max) {
        return read(target, first, max);
    }

    default int read(byte[] target, int first, int max) {
        return readBytes(target, first, max);
    }

    /** Appends count bytes of buffer from start; returns the number written. */
    default int write(byte[] buffer, int start, int count) {
        return writeBytes(buffer, start, count);
    }

    default int writeBytes(byte[] buffer, int start, int count) {
        return write(buffer, start, count);
    }

    /** Appends the whole buffer. */
    default int writeBytes(byte[] buffer) {
        // Writes from index 0 for the full length; a null buffer throws NullPointerException
        // before anything is written.
        return write(buffer, 0, buffer.length);
    }

    default int writeBytesAll(byte[] buffer) {
        // A second name for writeBytes(byte[]), with the same result.
        return writeBytes(buffer);
    }

    /** Lets the visitor write its content into this buffer; returns the number of bytes. */
    default int acceptVisitor(ByteArrayVisitor visitor) {
        // Double dispatch: the visitor gets this sink, writes into it, and reports how many bytes
        // it wrote.
        return visitor.measure(this);
    }

    int available();

    /** Skips up to count bytes and returns the number skipped. */
    long skip(long count);

    default boolean markSupported() {
        // Mark and reset are assumed to work by default, so implementations must provide both.
        return true;
    }

    void mark();

    void reset();
}
