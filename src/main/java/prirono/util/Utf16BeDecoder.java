/*
 * Builds each char from two bytes, the first as the high half, so 0x00 0x41 gives 'A'; it always
 * reports itself detected.
 */
package prirono.util;

/**
 * UTF-16 decoder for big-endian byte order; surrogate pairs pass through as two chars.
 */
final class Utf16BeDecoder extends ByteDecoder {
    Utf16BeDecoder(ByteSource source) {
        super(source);
    }

    @Override
    public char nextChar() throws DecodingException {
        int first = nextByte();
        int second = nextByte();
        return (char) ((first << 8) | second);
    }

    @Override
    public boolean isDetected() {
        return true;
    }
}
