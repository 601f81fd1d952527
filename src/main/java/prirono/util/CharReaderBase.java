/*
 * Base for decoders that take bytes from a ByteReader instead of a ByteSource. Subclasses decode a
 * code point from in and pass it to codePointToChar. While pendingChar is set, they return it
 * before reading more bytes.
 */
package prirono.util;

/**
 * Char decoder that reads bytes from a ByteReader. A code point above U+FFFF comes out as two
 * chars: the high surrogate first, the low one kept in pendingChar for the next call.
 */
public abstract class CharReaderBase extends CharDecoder {
    protected final ByteReader in;
    /** When true, malformed input is reported as it is found rather than as a general error. */
    protected boolean strict;
    /** Char to return before reading more bytes; 0 when there is none. */
    protected char pendingChar;

    protected CharReaderBase(ByteReader in) {
        this.in = in;
    }

    /** Whether the input may end at this point without error. */
    public abstract boolean isEofOk();

    /** True once every byte has been decoded, as in StringCharReader. */
    @Override
    public boolean isReady() {
        // Not ready while a low surrogate waits, even when the reader is already empty.
        return pendingChar == 0 && in.isEmpty();
    }

    protected final char codePointToChar(int codePoint) {
        // Example: 0x10000 gives the high surrogate 0xD800 now and the low surrogate 0xDC00 on the
        // next call.
        if (codePoint > 0xFFFF) {
            pendingChar = Character.lowSurrogate(codePoint);
            return Character.highSurrogate(codePoint);
        }
        return (char) codePoint;
    }
}
