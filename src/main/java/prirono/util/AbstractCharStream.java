package prirono.util;

/** Character stream that keeps track of its position in the source. */
public abstract class AbstractCharStream implements Located
{
  public SourceLocation source;
  /**
   * Column of previous, counted from 1; it is -1 until the first advance, which leaves it at 0 for
   * the placeholder previous.
   */
  private int column = -1;
  private char lastRaw; // Used for \r\n normalisation
  private char previous = '\ufffe'; // '\ufffe' marks end of input
  protected char current;
  protected CharSource reader;
  private final boolean normalizeLineEndings;

  protected AbstractCharStream (SourceLocation source, CharSource reader, boolean normalizeLineEndings) throws DecodingException
  {
    this.source = source;
    this.normalizeLineEndings = normalizeLineEndings;
    if (reader instanceof RawCharSource) {
      this.reader = new LocatedCharSource(this, (RawCharSource) reader);
    }
    else {
      this.reader = reader;
    }
    advance(); // Read first character
  }

  @Override
  public final SourceLocation getSource ()
  {
    return source;
  }

  @Override
  public final String describe ()
  {
    final String result;
    if (column < 0) { // Position is unknown
      result = "at start of " + source.describe();
    }
    else {
      CharArrayBuilder lineBuilder = new CharArrayBuilder();
      // current is '\0' only mid-read, such as when a decoding error calls back here, so then no
      // character is quoted.
      if (current != '\0') {
        if (previous == '\ufffe') {
          lineBuilder.appendString("<EOF>");
        }
        else {
          lineBuilder.appendString(StringUtils.quoteChar(previous));
        }
        lineBuilder.appendString(" at ");
      }
      lineBuilder.appendString(source.describe());
      lineBuilder.appendChar2(':').appendInt2(column);
      result = lineBuilder.toString();
    }
    return result;
  }

  /** Advances stream one character and returns the character that was current before */
  public final char advance () throws DecodingException
  {
    if (current == '\ufffe') {
      previous = current;
    }
    else {
      // A lone \r or a \n ends a line; with \r\n the break waits until the \n is passed, so it
      // counts once.
      if ((previous == '\r' && current != '\n') || previous == '\n') {
        if (source != null) {
          source = source.nextLocation();
        }
        column = 1;
      }
      else {
        column = column + 1;
      }

      previous = current;
      current = '\0';
      if (reader.isAtEnd()) {
        current = '\ufffe';
      }
      else {
        try {
          char nextChar = reader.nextChar();
          if (normalizeLineEndings) {// Normalize \r\n to \n
            if (nextChar == '\n' && lastRaw == '\r') {
              // Skip the \n of \r\n, since the \r was already given out as \n.
              nextChar = reader.nextChar();
            }
            lastRaw = nextChar;

            if (nextChar == '\r') {
              nextChar = '\n';
            }
          }
          current = nextChar;
        }
        catch (EndOfBufferException e) {
          current = '\ufffe';
        }
        catch (DecodingException ex) {
          // Step onto the character that failed to decode, so the error points at it.
          if ((previous == '\r' && current != '\n') || previous == '\n') {
            if (source != null) {
              source = source.nextLocation();
            }
            column = 1;
          }
          else {
            column = column + 1;
          }

          ex.withSource(this);
          throw ex;
        }
      }
    }
    return previous;
  }
}
