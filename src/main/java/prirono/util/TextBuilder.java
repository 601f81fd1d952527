/*
 * Base builder in which every append ends in appendChar or appendRaw, which subclasses supply.
 * ensureCapacity is an optional hook for reserving space, and objects implementing TextAppender
 * write themselves through appendWith.
 */
package prirono.util;

/** Base class for text builders such as CharArrayBuilder */
public abstract class TextBuilder {
    /**
     * Reserves space for the given number of characters.
     * Does nothing by default.
     */
    protected void ensureCapacity(int number) { }

    /** Appends the string as it is */
    protected abstract TextBuilder appendRaw(String output);

    public final TextBuilder appendWith(TextAppender appender) {
        if (appender == null) return appendRaw("(null)");
        else appender.appendTo(this);
        return this;
    }
    public TextBuilder appendRepeated(char c, int count) {
        ensureCapacity(count);
        for (int i = 0; i < count; i++) appendChar(c);
        return this;
    }
    public abstract TextBuilder appendChar(char output);
    /**
     * A null object is not a TextAppender, so String.valueOf writes it as "null". appendString
     * writes "(null)" instead.
     */
    public TextBuilder appendObject(Object output) {
        return output instanceof TextAppender
            ? appendWith((TextAppender) output)
            : appendRaw(String.valueOf(output));
    }
    public TextBuilder appendCodePoint(int codePoint) {
        // Code points above 65535 need a surrogate pair, so they are appended as a string rather
        // than a single char.
        if (codePoint <= 65535) appendChar((char) codePoint);
        else appendRaw(CodePoints.codePointToString(codePoint));
        return this;
    }
    /**
     * Values that survive the int cast go through appendInt, so a subclass override of appendInt
     * also serves them. 5000000000 does not fit and is written via String.valueOf.
     */
    public TextBuilder appendLong(long value) {
        int valueAsInt = (int) value;
        return value == valueAsInt ? appendInt(valueAsInt) : appendRaw(String.valueOf(value));
    }
    public TextBuilder appendChars(char[] chunk, int from, int getLength) {
        return appendRaw(new String(chunk, from, getLength));
    }
    public TextBuilder appendString(String currentString) {
        return appendRaw(currentString == null ? "(null)" : currentString);
    }
    public TextBuilder appendInt(int currentInt) {
        return appendRaw(String.valueOf(currentInt));
    }
    public TextBuilder appendSubstring(String currentString, int from, int endExclusive) {
        return appendRaw(currentString.substring(from, endExclusive));
    }
}
