package prirono.util;

import java.io.UnsupportedEncodingException;

import prirono.collect.util.IMapIterator;
import prirono.collect.util.MapCollection;
import prirono.collect.util.RingList;

/**
 * Utilities for converting text to and from number representations
 * and for reversable escape sequences.
 */
public final class StringUtils extends CodePoints {
    /**
     * Charset name passed to the String and byte conversions elsewhere; goes through passThrough
     * like LATIN1_NAME.
     */
    public static final String UTF8_NAME = prirono.diagnostics.Diagnostics.passThrough("UTF8");

    /** Locale-independed name of the Latin 1 character code, encoding and decoding */
    public static final String LATIN1_NAME = prirono.diagnostics.Diagnostics.passThrough("ISO-8859-1");

    /** Returns true if this string consists of only ASCII characters */
    public static boolean isAscii(String string) {
        // Any char above 127 fails, so a surrogate pair always makes the string non-ASCII; an
        // empty string returns true.
        for (int i = 0; i < string.length(); i++) if (string.charAt(i) > 127) return false;
        return true;
    }

    /**
     * Returns true if the given code-point is human readable.
     * Note: The user may not be able to read this code point
     * on the GUI if the appropriate characters are missing.
     */
    public static boolean isPrintable(int codePoint) {
        // Up to 0xa0 only the ASCII printables 0x20..0x7e count; DEL, the C1 controls and the
        // no-break space 0xa0 are rejected.
        if (codePoint <= 0xa0) return codePoint >= 0x20 && codePoint < 0x7f;
        // Catches code points whose low 16 bits are 0xfff0..0xffff in any plane, e.g. 0xfffe,
        // 0xffff and 0x1ffff.
        if ((codePoint | 0xf) == 0xffff) return false;
        // Turns the Character type into a single bit so several types can be tested against one
        // mask.
        int type = 1 << Character.getType(codePoint);
        // Bit 64 is type 6, so the private-use cutoff applies only to code points below 0xf000.
        if (type == 64) return codePoint < 0xf000;
        // The mask 0xdf001 picks type 0 and types 12 to 16, 18 and 19, which excludes unassigned,
        // separator, control, format and surrogate code points.
        return (type & 0xdf001) == 0;
    }

    /** Identical to Integer.toString(value), but grouping digits with the separator */
    public static String intToGroupedString(int value, char separator) {
        String result = Integer.toString(value);
        // Values from -999 to 999 have no group to split, so they skip groupDigits.
        return (value <= -1000 || value >= 1000) ? groupDigits(result, separator) : result;
    }

    /** Replaces any occurrence of 'from' with 'to', scanning once from left to right */
    public static String replaceAll(String input, String from, String to) {
        if (input != null) {
            int start = 0, lastEnd = 0;
            // The builder starts at the input length; replacements that make the text longer only
            // grow it.
            CharArrayBuilder sb = new CharArrayBuilder(input.length());
            int fromLength = from.length();
            while (true) {
                int pos = input.indexOf(from, start);
                if (pos == -1) {
                    // lastEnd stays 0 only when nothing was replaced, so the original string is
                    // returned as it is.
                    if (lastEnd != 0) {
                        sb.appendSubstring(input, lastEnd, input.length());
                        input = sb.toString();
                    }
                    return input;
                }
                sb.appendSubstring(input, lastEnd, pos).appendString(to);
                // The search continues after the match, so replaced text is never scanned again,
                // e.g. replaceAll("aaa","aa","b") gives "ba".
                start = pos + fromLength;
                lastEnd = start;
            }
        } else return null;
    }

    /**
     * Identifies the parts of a string that is separated
     * by a character and returns the result as an array
     * of Strings.
     *
     * Empty parts are only included if withResidue is true,
     * e.g. split("#", '#', false) returns an empty array.
     *
     * @param withResidue whether empty parts are included in the result
     * @param delimiter character to split the string by
     * @return an array of Strings containing the substrings
     *         of the string 'input' which are delimited
     *         by the delimiter character.
     */
    public static String[] split(String input, char delimiter, boolean withResidue) {
        int size = 0;
        // Counting pass. Using <= also visits the empty part after a trailing delimiter, so "a#"
        // with residue gives ["a",""].
        for (int pos = 0, delimPos; pos <= input.length(); pos = delimPos + 1) {
            delimPos = input.indexOf(delimiter, pos);
            if (delimPos < 0) delimPos = input.length();
            if (withResidue || delimPos > pos) size++;
        }

        // The array is sized by the counting pass; both loops must apply the same withResidue rule
        // or the filling loop overruns or leaves nulls.
        String[] output = new String[size];
        int j = 0;
        for (int i = 0, delimPos; i <= input.length(); i = delimPos + 1) {
            delimPos = input.indexOf(delimiter, i);
            if (delimPos < 0) delimPos = input.length();
            if (withResidue || delimPos > i) output[j++] = input.substring(i, delimPos);
        }
        return output;
    }

    /**
     * Detects the charset used inside a range of a byte array.
     * The range wraps around to the start of the array.
     * Returns "UTF8" if the bytes form valid UTF-8 sequences,
     * otherwise "Cp1252" if any byte lies in the range 0x80..0x9F,
     * otherwise "8859_1".
     * @param buffer array to loop over for character bytes
     * @param offset index of the first byte in the search region
     * @param count assumed number of bytes in the text
     * @return UTF8, 8859_1 or Cp1252
     */
    public static String detectCharset(byte[] buffer, int offset, int count) {
        // Detect UTF-8
        int i = 0, j = offset, follows = 0;
        // Walks count bytes from offset and wraps to index 0 at the end of the array; the loop
        // stops at the first invalid UTF-8 pattern.
        while (i < count) {
            if (j >= buffer.length) j = 0;
            // Mask to 0..255 so that bytes above 0x7f compare as unsigned.
            int c = buffer[j] & 0xff;
            if (c < 128) { if (follows != 0) break; }  // Never start a code
            else if (c < 0xc0) { if (follows-- == 0) break; }  // Always follow one
            else if (c < 0xe0) { if (follows != 0) break; follows = 1; }
            else if (c < 0xf0) { if (follows != 0) break; follows = 2; }
            else if (c < 0xf5) { if (follows != 0) break; follows = 3; }
            else break;  // Not a valid UTF-8 lead byte
            i++; j++;
        }
        // UTF-8 only when every byte was accepted and no multibyte sequence is cut off at the end;
        // count 0 also yields "UTF8".
        if (i == count && follows == 0) return "UTF8";
        // Detect Latin-1 and Cp1252
        j = offset;
        // Second pass over the same wrapped range, comparing signed bytes.
        i = 0;
        while (i < count) {
            if (j >= buffer.length) j = 0;
            // Signed values below -96 are the unsigned bytes 0x80..0x9f, which Latin-1 uses only
            // for control codes.
            if (buffer[j] < -96) return "Cp1252";
            i++;  j++;
        }
        return "8859_1";
    }

    /** Returns the strings joined by a separator */
    public static String join(String[] output, char delimiter) {
        if (output.length == 0) return "";
        if (output.length == 1) return output[0];
        // One delimiter between each pair of strings, e.g. 3 strings of length 2 need 2 + 6 = 8
        // chars.
        int resultSize = output.length - 1;
        for (int i = 0; i < output.length; i++) resultSize += output[i].length();
        char[] result = new char[resultSize];
        int pos = 0;
        for (int i = 0; i < output.length; i++) {
            if (i != 0) result[pos++] = delimiter;
            int len = output[i].length();
            // Copies straight into the preallocated array; a null element throws here.
            output[i].getChars(0, len, result, pos);
            pos += len;
        }
        return new String(result);
    }

    /** Prints the elements of a list and separates them using 'separator' */
    public static String formatCollection(RingList output, char separator) {
        // A null list prints as "(null)" and not as braces.
        if (output != null) {
            CharArrayBuilder sb = new CharArrayBuilder();
            sb.appendChar2('{');
            for (int i = 0; i < output.size(); i++) {
                if (i != 0) sb.appendChar2(separator);
                sb.appendObject(output.get(i));
            }
            sb.appendChar2('}');
            return sb.toString();
        }
        else return "(null)";
    }

    public static String formatCollectionDefault(RingList output) { return formatCollection(output, ','); }

    /**
     * Quotes the string inside double quotes, escaping control,
     * non-printable and non-ASCII characters.
     */
    public static String quote(String output) {
        return quoteEscaped('"', output, true);
    }

    /** Quotes a character inside single quotes, escaping it as needed */
    public static String quoteChar(char output) {
        return quoteEscaped('\'', String.valueOf(output), true);
    }

    /** Close to javac-like notation of strings. The strings are safe to show without control characters */
    private static String quoteEscaped(char quote, String output, boolean onlyASCII) {
        CharArrayBuilder sb = new CharArrayBuilder();
        sb.appendChar2(quote);
        for (int i = 0; i < output.length(); i++) {
            char c = output.charAt(i);
            if (c == '\t') sb.appendString("\\t");
            else if (c == '\n') sb.appendString("\\n");
            else if (c == '\r') sb.appendString("\\r");
            else if (c == quote || c == '\\') sb.appendChar2('\\').appendChar2(c);
            else if ((onlyASCII && c >= 0x7f) || !isPrintable(c)) {
                // Only when non-ASCII output is allowed is a printable surrogate pair kept whole
                // rather than escaped one unit at a time.
                if (!onlyASCII && Character.isHighSurrogate(c)) {
                    int codePoint = output.codePointAt(i);
                    if (isPrintable(codePoint)) {
                        sb.appendCodePoint2(codePoint);
                        // Skips the low surrogate that the code point just consumed.
                        ++i;
                        continue;
                    }
                }
                sb.appendString("\\u");
                for (int j = 12; j >= 0; j -= 4)
                    sb.appendChar2(Character.forDigit((c >> j) & 0xf, 16));
            } else {
                sb.appendChar2(c);
            }
        }
        sb.appendChar2(quote);
        return sb.toString();
    }

    /** Changes the first character to upper-case */
    public static String capitalize(String currentString) {
        // Only the remainder goes through normalize; an empty string is returned unchanged.
        return currentString.length() == 0 ? currentString : Character.toUpperCase(currentString.charAt(0)) + CodePoints.lowerCase(currentString.substring(1));
    }

    /** Prints an array of objects and separates them using 'separator' */
    public static String formatArrayWithSeparator(Object[] output, int offset, int length, char separator) {
        if (output != null) {
            CharArrayBuilder sb = new CharArrayBuilder();
            // length turns into an exclusive end index, so offset + length must not go past the
            // array.
            length += offset;
            sb.appendChar2('{');
            for (int i = offset; i < length; i++) {
                if (i != offset) sb.appendChar2(separator);
                sb.appendObject(output[i]);
            }
            sb.appendChar2('}');
            return sb.toString();
        }
        else return "(null)";
    }

    /** Prints an array of objects and separates them by comma */
    public static String formatArrayRange(Object[] output, int offset, int length) {
        return formatArrayWithSeparator(output, offset, length, ',');
    }

    /** Prints an array of objects and separates them by comma */
    public static String formatArray(Object[] output) {
        if (output == null) return "(null)";
        return formatArrayRange(output, 0, output.length);
    }

    /** Prints the key=value pairs of a map, separated by 'separator' */
    public static String formatMapWithSeparator(MapCollection input, String separator) {
        IMapIterator iterator = input.mapIterator_2();
        CharArrayBuilder sb = new CharArrayBuilder();
        // This first hasNext result is thrown away.
        iterator.hasNext();
        while (iterator.hasNext()) {
            Object key = iterator.nextKey();
            Object data = iterator.getValue();
            // Checked before the separator is appended so that none follows the last pair.
            boolean multiple = iterator.hasNext();
            sb.appendObject(key).appendChar('=').appendObject(data);
            if (multiple) sb.appendString(separator);
        }
        return sb.toString();
    }

    /** Prints the key=value pairs of a map, one per line or separated by commas */
    public static String formatMapLines(MapCollection input, boolean onlyOne) {
        return formatMapWithSeparator(input,
                onlyOne ? "\n" : ", ");
    }

    /** Formats a long, using an SI prefix (k, M, G, ...) when it is a multiple of a power of 1000 */
    public static String formatMagnitude(long value) {
        // Strip trailing groups of three zeros while the value has at least five digits
        int type = 0;
        // Strips whole thousands only while the value has at least five digits, e.g. 5000000 gives
        // "5'000 k" and 9000 stays "9'000".
        while (value >= 10000 || value <= -10000) {
            // Stops at the first non-multiple so the result stays exact; 12500 is left unscaled.
            if (value % 1000 != 0) break;
            value /= 1000;
            ++type;
        }
        String number = longToString(value);
        // Index 0 is a placeholder, so type 1 maps to 'k', 2 to 'M', and so on.
        return type > 0 ? number + " " + ".kMGTPEZY".charAt(type) : number;
    }

    /** Outputs a long value as a string, grouping digits with apostrophes */
    public static String longToString(long value) {
        // (char) 39 is the apostrophe.
        return longToGroupedString(value, (char) 39);
    }

    /** Identical to Long.toString(value), but grouping digits with the separator */
    public static String longToGroupedString(long value, char separator) {
        String result = Long.toString(value);
        return (value <= -1000 || value >= 1000) ? groupDigits(result, separator) : result;
    }

    static String groupDigits(String result, char separator) {
        // The capacity covers one separator for every three digits plus a sign.
        CharArrayBuilder sb = new CharArrayBuilder(result.length() * 4 / 3 + 1);

        // The sign is taken off so grouping counts digits only.
        if (result.startsWith("-")) {
            sb.appendChar2('-');
            result = result.substring(1);
        }
        int len = result.length();
        if (len > 3) {
            int newlen = len - 1;
            // The first group takes the leftover digits (1 to 3), e.g. 7 digits give 1 then 3 and
            // 3: "1'234'567".
            newlen = newlen % 3 + 1;
            int i = 0;
            for (; newlen <= len; newlen += 3) {
                if (i != 0) sb.appendChar2(separator);
                sb.appendSubstring(result, i, newlen);
                i = newlen;
            }
            return sb.toString();
        }
        else return sb.appendString(result).toString();
    }

    /** Prints an array to a string where all byte values are separated by comma */
    public static String bytesToHex(byte[] output, int offset, int length) {
        if (output != null) {
            // Each byte takes at most two hex digits and a comma, plus the two braces.
            CharArrayBuilder sb = new CharArrayBuilder(length * 3 + 2);
            length += offset;
            sb.appendChar2('{');
            for (int i = offset; i < length; i++) {
                if (i != offset) sb.appendChar2(',');
                // Masks to unsigned and prints without zero padding, e.g. 0x0a comes out as "a".
                sb.appendString(Integer.toHexString(output[i] & 255));
            }
            sb.appendChar2('}');
            return sb.toString();
        }
        else return "(null)";
    }

    /** Returns a String representation of an integer (just like Integer.toString(i)), but grouping digits with apostrophes */
    public static String intToString(int value) {
        return intToGroupedString(value, (char) 39);
    }

    /** Returns the first line of a multiline string */
    public static String firstLine(String input) {
        if (input == null) return null;
        int pos = input.indexOf('\n');
        if (pos >= 0) input = input.substring(0, pos);
        return input;
    }

    /** Decodes a range of bytes as Latin-1 text */
    public static String decodeString(byte[] buffer, int start, int length) {
        try {
            // The name string form throws a checked exception, so the fallback below uses the
            // platform charset.
            return new String(buffer, start, length, LATIN1_NAME);
        }
        catch (UnsupportedEncodingException x) {
             prirono.Log2.logException(x, "Cannot convert string from " + LATIN1_NAME, 5, "StringMisc");
            return new String(buffer, start, length);
        }
    }
}
