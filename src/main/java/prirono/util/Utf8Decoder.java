/*
 * Decodes one code point per call: a char held pending is returned first, ASCII bytes come back at
 * once, and a higher lead byte picks how many continuation bytes follow and the least value that
 * length may encode. Every malformed case goes through failOrReplace, and toChar turns the result
 * into a char.
 */
package prirono.util;

/**
 * UTF-8 decoder. A tentative one was chosen from the first bytes alone, so it does not count as
 * detected.
 */
final class Utf8Decoder extends ByteDecoder {
    private final boolean tentative;

    Utf8Decoder(ByteSource source, boolean tentative) {
        super(source);
        this.tentative = tentative;
    }

    @Override
    public char nextChar() throws DecodingException {
        if (hasPending()) return takePending();
        int b = nextByte();
        return b < 0x80 ? (char) b : decodeLead(b);
    }

    /** Decodes the sequence that starts with lead (0x80 or above), reading its other bytes. */
    char decodeLead(int lead) throws DecodingException {
        int count;
        int min;
        // Continuation bytes 0x80 to 0xBF used as leads, and bytes from 0xF8 up, reach the final
        // branch.
        if (lead >= 0xC0 && lead < 0xE0) {
            count = 1;
            min = 0x80;
        } else if (lead >= 0xE0 && lead < 0xF0) {
            count = 2;
            min = 0x800;
        } else if (lead >= 0xF0 && lead < 0xF8) {
            count = 3;
            min = 0x10000;
        } else {
            return failOrReplace("Illegal UTF-8 start " + lead);
        }
        // The mask keeps the lead's payload bits, 0x1F, 0x0F or 0x07 for one to three following
        // bytes; C3 A9 gives (0x03<<6)|0x29 = 0xE9.
        int codePoint = lead & (0x3F >> count);
        while (count-- > 0) {
            int b = nextByte();
            if ((b & 0xC0) != 0x80) return failOrReplace("Illegal UTF-8 continuation " + b);
            codePoint = (codePoint << 6) | (b & 0x3F);
        }
        // C1 81 decodes to 0x41, below the two-byte minimum 0x80, so it fails as overlong.
        if (codePoint < min) return failOrReplace("Overlong UTF-8 encoding of " + codePoint);
        return toChar(codePoint);
    }

    @Override
    public boolean isDetected() {
        return !tentative;
    }
}
