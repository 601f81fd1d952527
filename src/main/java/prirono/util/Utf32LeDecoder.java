/*
 * Returns a char held pending from an earlier call first; otherwise it reads four bytes, least
 * significant first, and toChar turns the code point into a char.
 */
package prirono.util;

/**
 * UTF-32 decoder for little-endian byte order.
 */
final class Utf32LeDecoder extends ByteDecoder {
    Utf32LeDecoder(ByteSource source) {
        super(source);
    }

    @Override
    public char nextChar() throws DecodingException {
        if (hasPending()) return takePending();
        int b0 = nextByte();
        int b1 = nextByte();
        int b2 = nextByte();
        int b3 = nextByte();
        int codePoint = b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);
        // A last byte of 0x80 or more sets the sign bit, so 00 00 00 80 is reported as 2147483648.
        if (codePoint < 0) return failOrReplace("Not a Unicode code point: " + (codePoint & 0xFFFFFFFFL));
        return toChar(codePoint);
    }

    @Override
    public boolean isDetected() {
        return true;
    }
}
