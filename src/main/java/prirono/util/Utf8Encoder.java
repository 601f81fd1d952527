/*
 * Encodes text as UTF-8 into an OctoBuffer: chars below 128 become one byte, other chars and code
 * points go through encodeUtf8, and raw strings go to the buffer's own writeString.
 */
package prirono.util;

public final class Utf8Encoder extends TextBuilder implements ByteArrayVisitor
{
  /** Byte buffer receiving the UTF-8 encoded characters */
  public final OctoBuffer sink;

  /** Creates an encoder writing to the given buffer */
  public Utf8Encoder (OctoBuffer sink)
  {
    this.sink = sink;
  }

  @Override
  public TextBuilder appendChar (final char c)
  {
    if (c < 128) {
      sink.writeByte(c);
    }
    else {
      // A char is one UTF-16 unit, so a surrogate on its own is written as three bytes.
      encodeUtf8(sink, c);
    }
    return this;
  }

  @Override
  public int measure (ByteSink visitor)
  {
    return sink.drainTo(visitor);
  }

  @Override
  public TextBuilder appendCodePoint (final int codepoint)
  {
    encodeUtf8(sink, codepoint);
    return this;
  }

  /** Returns content as string */
  @Override
  public String toString ()
  {
    return sink.contentAsString();
  }

  @Override
  protected void ensureCapacity (int charCount)
  {
    sink.ensureCapacity(charCount);
  }

  public static void encodeUtf8 (OctoBuffer appendTo, int cp)
  {
    // The lead byte carries the top bits and the length marker, and each later byte carries six
    // bits under 10; U+00E9 gives 0xC3 then 0xA9.
    if (cp <= 0x7F) {
      appendTo.writeByte(cp);
    }
    else {
      if (cp <= 0x7FF) {
        appendTo.writeByte((cp >> 6) + 0xC0); // U+0080 .. U+07FF
      }
      else {
        if (cp <= 0xFFFF) { // U+0800 .. U+FFFF
          appendTo.writeByte((cp >> 12) + 0xE0);
        }
        else { // U+10000 and above
          // For code points up to U+10FFFF this lead byte is 0xF0 to 0xF4.
          appendTo.writeByte((cp >> 18) + 0xF0);
          appendTo.writeByte((cp >> 12 & 0x3F) | 0x80);
        }

        appendTo.writeByte((cp >> 6 & 0x3F) | 0x80);
      }

      appendTo.writeByte((cp & 0x3F) | 0x80);
    }
  }

  @Override
  protected TextBuilder appendRaw (String v)
  {
    sink.writeString(v);
    return this;
  }

}
