/*
 * Growable char array behind the library's TextBuilder. Appends go through appendString2 or
 * appendChar2, which call ensureCapacity and then write at length. insert, replace, trim and drop
 * change chars and length in place. toString and writeTo hand out the first length chars. Only
 * those chars are content; the rest of the array is spare room.
 */
package prirono.util;

/**
 * Growable character buffer; the text builder used throughout the library.
 */
public final class CharArrayBuilder extends TextBuilder implements TextAppender {
    private char[] chars;
    private int length;

    public CharArrayBuilder() {
        this(16);
    }

    public CharArrayBuilder(int capacity) {
        // A capacity of 0 or below becomes 1, so a negative request does not throw.
        chars = new char[Math.max(capacity, 1)];
    }

    public CharArrayBuilder(String initial) {
        // Room for the string plus 16 spare chars before the first growth.
        this(initial.length() + 16);
        appendString2(initial);
    }

    @Override
    protected void ensureCapacity(int number) {
        // Grows to the larger of what is needed and double the size. A full 16-char array taking 1
        // more char becomes 32 long; taking 40 more, it becomes 56.
        if (length + number > chars.length) {
            char[] grown = new char[Math.max(length + number, chars.length * 2)];
            System.arraycopy(chars, 0, grown, 0, length);
            chars = grown;
        }
    }

    @Override
    protected TextBuilder appendRaw(String output) {
        // The TextBuilder hook maps onto appendString2, so null becomes "(null)" here too.
        return appendString2(output);
    }

    @Override
    public CharArrayBuilder appendChar(char output) {
        return appendChar2(output);
    }

    public CharArrayBuilder appendChar2(char c) {
        ensureCapacity(1);
        chars[length++] = c;
        return this;
    }

    public CharArrayBuilder append(char c) {
        return appendChar2(c);
    }

    public CharArrayBuilder append(String s) {
        return appendString2(s);
    }

    /** Appends the string; null appends "(null)". */
    public CharArrayBuilder appendString2(String s) {
        if (s == null) s = "(null)";
        int n = s.length();
        ensureCapacity(n);
        s.getChars(0, n, chars, length);
        length += n;
        return this;
    }

    public CharArrayBuilder appendInt2(int value) {
        return appendString2(String.valueOf(value));
    }

    public CharArrayBuilder appendCodePoint2(int codePoint) {
        // Above U+FFFF, the code point is written as a surrogate pair, high first; otherwise it is
        // cast to one char.
        if (Character.isSupplementaryCodePoint(codePoint)) {
            appendChar2(Character.highSurrogate(codePoint));
            return appendChar2(Character.lowSurrogate(codePoint));
        }
        return appendChar2((char) codePoint);
    }

    /** Appends the content of other; other may be this builder. */
    public CharArrayBuilder appendBuilder(CharArrayBuilder other) {
        // n is read before growing and other.chars after it, so appending this builder to itself
        // copies its original content exactly once.
        int n = other.length;
        ensureCapacity(n);
        System.arraycopy(other.chars, 0, chars, length, n);
        length += n;
        return this;
    }

    /** Inserts the content of other at index. */
    public CharArrayBuilder insertBuilder(int index, CharArrayBuilder other) {
        int n = other.length;
        ensureCapacity(n);
        // Moves the tail right by n to open a gap, then fills the gap. index must lie between 0
        // and length, or arraycopy throws.
        System.arraycopy(chars, index, chars, index + n, length - index);
        System.arraycopy(other.chars, 0, chars, index, n);
        length += n;
        return this;
    }

    /** Replaces every occurrence of c with the content of replacement. */
    public CharArrayBuilder replaceChars(char c, CharArrayBuilder replacement) {
        // A first pass counts the matches so that the result array can be sized exactly.
        int count = 0;
        for (int i = 0; i < length; i++) {
            if (chars[i] == c) count++;
        }
        if (count == 0) return this;
        int n = replacement.length;
        // Example: "a,b" with ',' replaced by "--" needs 3 + 1 * (2 - 1) = 4 chars. The max keeps
        // the array at least 1 long when an empty replacement removes every char.
        char[] result = new char[Math.max(length + count * (n - 1), 1)];
        int out = 0;
        for (int i = 0; i < length; i++) {
            if (chars[i] == c) {
                System.arraycopy(replacement.chars, 0, result, out, n);
                out += n;
            } else {
                result[out++] = chars[i];
            }
        }
        chars = result;
        length = out;
        return this;
    }

    /** Appends the number as decimal text. */
    public CharArrayBuilder appendRaw(long value) {
        return appendString2(String.valueOf(value));
    }

    /** Replaces every line break ("\r\n" or "\n") with separator. */
    public CharArrayBuilder replaceLineBreaks(String separator) {
        // "\r\n" is turned into "\n" first, so each pair gives one separator; a lone "\r" is kept.
        String text = toString().replace("\r\n", "\n").replace("\n", separator);
        // Rebuilds through a String; clear keeps the array, which grows only if the new text is
        // longer.
        return clear().appendString2(text);
    }

    /** Removes white space (chars up to ' ') from both ends. */
    public CharArrayBuilder trim() {
        // Counts every char up to ' ' as space, control chars included, whereas trimTrailingFrom
        // uses Character.isWhitespace.
        int start = 0;
        while (start < length && chars[start] <= ' ') start++;
        int end = length;
        while (end > start && chars[end - 1] <= ' ') end--;
        // Shifts the kept text to index 0; a builder of only spaces ends with length 0.
        System.arraycopy(chars, start, chars, 0, end - start);
        length = end - start;
        return this;
    }

    public int length() {
        return length;
    }

    public boolean isEmpty() {
        return length == 0;
    }

    public char charAt(int index) {
        // Checked against length, not the array size, so spare capacity cannot be read.
        if (index < 0 || index >= length) throw new IndexOutOfBoundsException(index + " of " + length);
        return chars[index];
    }

    public void setCharAt(int index, char c) {
        if (index < 0 || index >= length) throw new IndexOutOfBoundsException(index + " of " + length);
        chars[index] = c;
    }

    /** Returns the last character; the builder must not be empty. */
    public char lastChar() {
        // On an empty builder this becomes charAt(-1), which throws IndexOutOfBoundsException.
        return charAt(length - 1);
    }

    /** Removes the last count characters (all of them if there are fewer). */
    public CharArrayBuilder dropLast(int count) {
        // Never goes below 0: dropping 5 from 3 chars leaves an empty builder.
        length = Math.max(0, length - count);
        return this;
    }

    public CharArrayBuilder clear() {
        // Keeps the array, so its capacity is reused by later appends.
        length = 0;
        return this;
    }

    @Override
    public CharArrayBuilder appendString(String s) {
        // Casts the TextBuilder result back to CharArrayBuilder so chained calls keep this class's
        // methods.
        return (CharArrayBuilder) super.appendString(s);
    }

    /** Drops the whitespace at the end, but not before index start. */
    public CharArrayBuilder trimTrailingFrom(int start) {
        // Stops at start, so text written before that index is kept even when it is whitespace.
        while (length > start && Character.isWhitespace(chars[length - 1]))
            length--;
        return this;
    }

    /** Appends the description of the location. */
    public CharArrayBuilder appendLocation(SourceLocation location) {
        return appendString2(location.describe());
    }

    @Override
    public TextBuilder writeTo(TextBuilder builder) {
        // Passes only the used part of the array.
        return builder.appendChars(chars, 0, length);
    }

    @Override
    public String toString() {
        // Copies the used chars into a new String, which later edits do not change.
        return new String(chars, 0, length);
    }
}
