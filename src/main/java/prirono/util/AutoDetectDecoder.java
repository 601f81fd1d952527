/*
 * Decodes characters while working out the text encoding from the leading bytes. Until a delegate
 * is attached, nextChar reads the bytes itself and picks UTF-8, UTF-16 or UTF-32 in either byte
 * order, then attaches the matching decoder and forwards every later call to it. The byte state
 * records what has been seen so far, and it also lets a caller start in a given mode. withEncoding
 * can replace or narrow the choice using a declared charset name, and onDelegate is the hook
 * through which subclasses see each delegate before it is used.
 */
package prirono.util;

import java.io.UnsupportedEncodingException;

/** Detects the encoding from the first bytes and then hands decoding to a matching decoder. */
public class AutoDetectDecoder extends ByteDecoder
{
    /** Detection state while no delegate is attached: 0 at the start, 1 after an ASCII byte. */
    byte state;

    /**
     * Null until detection picks a decoder; once it is set, nextChar forwards to it.
     */
    private CharDecoder delegate;



    public final char nextChar() throws DecodingException
    {
        if (delegate != null)
        {
            onDelegate(delegate);
            return delegate.nextChar();
        }
        else
        {
            char result;

            // Each detection branch below reads the further bytes it needs itself, so one call may
            // consume up to four bytes.
            int b = source.readByteAsInt();

            switch (state)
            {
            case 0: // Will now be detecting.
                // A leading zero byte means big-endian wide text: 00 00 followed by two more bytes
                // is UTF-32BE with those bytes as the character, while 00 41 is UTF-16BE and
                // yields 'A'.
                if (b == 0)
                {
                    b = nextByte();

                    if (b == 0)
                    {
                        final int c = (nextByte() << 8);
                        b = nextByte();
                        result = finish((char) (c + b), new Utf32BeDecoder(source));
                    }
                    else
                    {
                        result = finish((char) b, new Utf16BeDecoder(source));
                    }
                }
                else if (b < 0x80)
                {
                    // Plain ASCII leaves the encoding undecided: no delegate is attached, so the
                    // next call decides again in state 1.
                    result = (char) b;
                    state = 1;
                    break;
                }
                else if (b == 254) // Big-endian byte-order mark
                {
                    // Bytes FE FF are the UTF-16BE byte-order mark; finish drops it and returns
                    // the character after it.
                    if (nextByte() != 255)
                    {
                        throw new DecodingException("Unrecognized byte-order mark");
                    }
                    result = finish('\ufeff', new Utf16BeDecoder(source));
                }
                else if (b == 255)
                {
                    // Bytes FF FE start little-endian text, and readUtf16Le tells UTF-16LE from
                    // UTF-32LE by the next character.
                    if (nextByte() != 254)
                    {
                        throw new DecodingException("Unrecognized byte-order mark");
                    }

                    // Or Utf32

                    result = readUtf16Le();
                }
                else
                {
                    // A byte above ASCII comes first: decode as UTF-8.
                    Utf8Decoder utf8decoder = new Utf8Decoder(source, false);
                    result = finish(utf8decoder.decodeLead(b), utf8decoder);
                }
                break;
            case 0x01:
                if (b == 0x00)
                {
                    // Seemed to be Ascii - now found a zero byte, so it is little-endian UTF-16 or UTF-32.

                    result = readUtf16Le();
                }
                else
                {
                    // Any non-zero byte after ASCII commits to UTF-8. The decoder is built with
                    // true here and with false in state 0, and the current byte is decoded here
                    // rather than by it.
                    Utf8Decoder utf8decoder = new Utf8Decoder(source, true);
                    attach(utf8decoder);

                    if (b < 0x80)
                    {
                        result = (char) b;
                    }
                    else
                    {
                        result = utf8decoder.decodeLead(b);
                    }
                }
                break;
            // nextChar never sets state 3 itself; it comes from the package constructor or from a
            // state copied in withEncoding.
            case 0x03:
                // Detecting the UTF-16 byte order.
                if (b == 0)
                {
                    result = (char) nextByte();
                    result = finish(result, new Utf16BeDecoder(source));
                }
                else
                {
                    final int c = nextByte();
                    // The two bytes are read little-endian: 41 00 gives 0x0041, which is below
                    // 256, so the text is UTF-16LE and the character is 'A'. FF FE gives 0xFEFF,
                    // the little-endian mark, which finish skips.
                    int two = b | (c << 8);

                    if (two >= 256 && two != 65279)
                    {
                        // 0xFFFE, from the bytes FE FF, is the big-endian mark; any other value of
                        // 256 or more fails.
                        if (two != 65534)
                        {
                            throw new DecodingException("Cannot detect UTF-16 byte order");
                        }

                        // Byte-order mark read the other way round - utf 16be.
                        result = finish('\ufeff', new Utf16BeDecoder(source));
                    }
                    else
                    {
                        result = finish((char) two, new Utf16LeDecoder(source));
                    }
                }
                break;
            // State 4, which is also set only from outside, decides the UTF-32 byte order. For 00
            // 00 00 41 the first two bytes are zero, so it is read as big-endian. For 41 00 00 00
            // the last two bytes must be zero, and it is read as little-endian.
            case 0x04:
                int firstTwo = b | (nextByte() << 8);
                if (firstTwo == 0)
                {
                    final int high = nextByte() << 8;
                    b = nextByte();
                    result = finish((char) (high | b), new Utf32BeDecoder(source));
                }
                else
                {
                    if (nextByte() != 0 || nextByte() != 0)
                    {
                        throw new DecodingException("Cannot detect UTF-32 byte order");
                    }

                    result = finish((char) firstTwo, new Utf32LeDecoder(source));
                }
                break;
            default:
                // Any state other than 0, 1, 3 or 4 is rejected.
                throw new RuntimeException("Stange autodetector state " + state);
            }

            return result;
        }
    }


    /** Implement this to adjust the detector's delegate - called before every nextChar()
     * call on the delegate.
     */
    protected void onDelegate(CharDecoder decoder)
    {
    }


    /**
     * Copies the source, state and delegate, so the copy continues from the same point of
     * detection and shares the delegate.
     */
    protected AutoDetectDecoder(AutoDetectDecoder original)
    {
        super(original.source);
        this.state = original.state;
        this.delegate = original.delegate;
    }


    /**
     * Lets package code start detection in state 3 or 4.
     */
    AutoDetectDecoder(byte initialState, ByteSource source)
    {
        super(source);
        state = initialState;
    }


    /**
     * A null decoder leaves the current delegate in place. Otherwise the value returned by the
     * superclass attach becomes the delegate, and the hook sees it at once.
     */
    final CharDecoder attach(CharDecoder d)
    {
        if (d != null)
        {
            delegate = super.attach(d);
            onDelegate(delegate);
        }
        return delegate;
    }


    public AutoDetectDecoder(ByteSource source)
    {
        super(source);
        this.state = 0;
    }


    /**
     * Returns this when the declared name is absorbed, and the newly attached decoder when one is
     * chosen. It returns null when the declaration cannot be applied: the delegate's withEncoding
     * returns null, no decoder is found for the name, or the name maps to an autodetecting decoder
     * after detection has left state 0.
     */
    public final CharDecoder withEncoding(String charsetName) throws UnsupportedEncodingException
    {
        CharDecoder result = this;

        if (delegate != null)
        {
            final CharDecoder switched = delegate.withEncoding(charsetName);
            result = (switched != null) ? attach(switched) : null;
        }
        else // No declaration yet
        {
            final CharDecoder based = decoderFor(charsetName, source);
            if (based instanceof AutoDetectDecoder)
            {
                // Only a detector still in state 0 adopts the other decoder's starting state, and
                // it keeps reading from its own source.
                if (state == 0)
                {
                    // Copy the state, keep the source.
                    state = ((AutoDetectDecoder) based).state;
                }
                else
                {
                    result = null;
                }
            }
            else
            {
                result = (based != null) ? attach(based) : null;
            }
        }
        return result;
    }


    /**
     * Reads one character as UTF-16LE. A zero result, as from FF FE 00 00, means the mark was the
     * UTF-32LE one, so UTF-32LE is attached and its first character is returned.
     */
    private char readUtf16Le() throws DecodingException
    {
        Utf16LeDecoder utf16decoder = new Utf16LeDecoder(source);

        char result = utf16decoder.nextChar();
        if (result != 0)
        {
            attach(utf16decoder);
        }
        else
        {
            // A zero character here means 32 bit little-endian.

            result = finish('\ufeff', new Utf32LeDecoder(source));
        }

        return result;
    }


    /** @return true while no delegate is attached, afterwards whatever the delegate reports. */
    public final boolean isDetected()
    {
        return delegate == null || delegate.isDetected();
    }


    /**
     * Attaches the decoder. When the given first character is the byte-order mark U+FEFF, it drops
     * the mark and returns the decoder's next character instead.
     */
    private char finish(char initial, CharDecoder d) throws DecodingException
    {
        attach(d);
        char result = initial;

        if (initial == '\ufeff')
        {
            result = d.nextChar();
        }

        return result;
    }
}
