/*
 * Builds each char from two bytes, the first as the low half, so 0x41 0x00 gives 'A'; it always
 * reports itself detected.
 */
package prirono.util;

/**
 * UTF-16 decoder for little-endian byte order; surrogate pairs pass through as two chars.
 */
final class Utf16LeDecoder extends ByteDecoder {
    Utf16LeDecoder(ByteSource source) {
        super(source);
    }

    @Override
    public char nextChar() throws DecodingException {
        int first = nextByte();
        int second = nextByte();
        return (char) (first | (second << 8));
    }

    @Override
    public boolean isDetected() {
        return true;
    }
}
