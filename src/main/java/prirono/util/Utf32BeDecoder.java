/*
 * Returns a char held pending from an earlier call first; otherwise it reads four bytes, most
 * significant first, and toChar turns the code point into a char.
 */
package prirono.util;

/**
 * UTF-32 decoder for big-endian byte order.
 */
final class Utf32BeDecoder extends ByteDecoder {
    Utf32BeDecoder(ByteSource source) {
        super(source);
    }

    @Override
    public char nextChar() throws DecodingException {
        if (hasPending()) return takePending();
        int b0 = nextByte();
        int b1 = nextByte();
        int b2 = nextByte();
        int b3 = nextByte();
        int codePoint = (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
        // A first byte of 0x80 or more sets the sign bit, so 80 00 00 00 is reported as
        // 2147483648.
        if (codePoint < 0) return failOrReplace("Not a Unicode code point: " + (codePoint & 0xFFFFFFFFL));
        return toChar(codePoint);
    }

    @Override
    public boolean isDetected() {
        return true;
    }
}
