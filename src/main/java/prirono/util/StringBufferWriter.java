/*
 * Sends every append straight to a StringBuffer, whose whole text toString and writeTo give back.
 */
package prirono.util;

public final class StringBufferWriter extends TextBuilder implements TextAppender
{
  public final StringBuffer buffer;

  @Override
  public String toString ()
  {
    return buffer.toString();
  }

  @Override
  protected TextBuilder appendRaw (String v)
  {
    buffer.append(v);
    return this;
  }

  @Override
  public TextBuilder appendChar (char c)
  {
    buffer.append(c);
    return this;
  }

  @Override
  public TextBuilder appendCodePoint (int c)
  {
    // Takes a whole code point, so one above U+FFFF is stored as a surrogate pair of chars.
    buffer.appendCodePoint(c);
    return this;
  }

  @Override
  public TextBuilder appendString (String v)
  {
    buffer.append(v);
    return this;
  }

  /** Creates an empty writer */
  public StringBufferWriter ()
  {
    buffer = new StringBuffer();
  }

  @Override
  public TextBuilder appendInt (int v)
  {
    buffer.append(v);
    return this;
  }

  @Override
  public TextBuilder appendLong (long v)
  {
    buffer.append(v);
    return this;
  }

  @Override
  public TextBuilder writeTo (TextBuilder dst)
  {
    // Hands dst a snapshot string, so later appends here do not reach dst.
    return dst.appendString(buffer.toString());
  }

  @Override
  public TextBuilder appendObject (Object object)
  {
    // Appends String.valueOf(object), so null becomes the text null.
    buffer.append(object);
    return this;
  }
}
