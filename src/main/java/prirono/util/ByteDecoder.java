/*
 * Base for decoders that pull bytes from a ByteSource and return them as chars. Subclasses read
 * with nextByte and turn a finished code point into a char with toChar. While hasPending is true,
 * they return takePending before reading on. attach lets another decoder take over, and readiness
 * then follows that decoder. decoderFor picks the concrete decoder from a charset name.
 */
package prirono.util;

/**
 * Char decoder that reads its bytes from a ByteSource. A code point above U+FFFF comes out as two
 * chars: the high surrogate first, the low one on the next call.
 */
public abstract class ByteDecoder extends CharDecoder {
    /**
     * Shared with subclasses; both nextByte and isReady read from it.
     */
    protected final ByteSource source;
    /** Low surrogate to return next; 0 when there is none. */
    private char pending;
    /** Decoder that took over decoding, or null. */
    private CharDecoder attached;

    protected ByteDecoder(ByteSource source) {
        this.source = source;
    }

    /** The next byte as 0..255. */
    protected final int nextByte() throws EndOfBufferException {
        return source.readByteAsInt();
    }

    /** True once every byte has been decoded, as in StringCharReader. */
    @Override
    public boolean isReady() {
        if (attached != null) return attached.isReady();
        // Ready needs a drained source and no waiting low surrogate; otherwise a caller that stops
        // when ready would miss the second half of a pair.
        return pending == 0 && source.available() == 0;
    }

    /** Hands decoding on to d, which takes over this decoder's leniency; returns d. */
    CharDecoder attach(CharDecoder d) {
        // Leniency is copied once, at this point; later changes to this decoder's leniency do not
        // reach d.
        d.lenient = lenient;
        attached = d;
        return d;
    }

    protected final boolean hasPending() {
        // A low surrogate is never 0 (they run from 0xDC00 to 0xDFFF), so 0 can stand for none.
        return pending != 0;
    }

    protected final char takePending() {
        char c = pending;
        // Cleared so that the same surrogate is not returned twice.
        pending = 0;
        return c;
    }

    /** The char of codePoint, or its high surrogate with the low one kept for the next call. */
    protected final char toChar(int codePoint) throws DecodingException {
        // Beyond the last Unicode code point, the result is whatever failOrReplace gives for this
        // message.
        if (codePoint > 0x10FFFF) return failOrReplace("Not a Unicode code point: " + codePoint);
        // Example: 0x1F600 gives the high surrogate 0xD83D, returned now, and the low surrogate
        // 0xDE00, kept in pending for the next call.
        if (codePoint > 0xFFFF) {
            pending = Character.lowSurrogate(codePoint);
            return Character.highSurrogate(codePoint);
        }
        return (char) codePoint;
    }

    /**
     * A decoder for the named charset reading from source: UTF-8, UTF-16BE/LE, UTF-32BE/LE, or for
     * UTF-16 and UTF-32 one that finds the byte order. Null for any other charset.
     */
    static CharDecoder decoderFor(String charsetName, ByteSource source) {
        // The name is upper-cased first, so matching ignores case and "utf-16le" selects
        // Utf16LeDecoder.
        String name = CodePoints.upperCase(charsetName);
        if (name.equals("UTF-8") || name.equals("UTF8")) return new Utf8Decoder(source, false);
        if (name.equals("UTF-16BE")) return new Utf16BeDecoder(source);
        if (name.equals("UTF-16LE")) return new Utf16LeDecoder(source);
        // Names without a byte-order suffix get an AutoDetectDecoder; UTF-16 passes it 3 and
        // UTF-32 passes 4.
        if (name.equals("UTF-16")) return new AutoDetectDecoder((byte) 3, source);
        if (name.equals("UTF-32BE")) return new Utf32BeDecoder(source);
        if (name.equals("UTF-32LE")) return new Utf32LeDecoder(source);
        if (name.equals("UTF-32")) return new AutoDetectDecoder((byte) 4, source);
        // Any other name, ISO-8859-1 included, gives null, so callers must handle a missing
        // decoder.
        return null;
    }
}
