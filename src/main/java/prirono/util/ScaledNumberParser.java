/*
 * Parses signed integer text in two stages. The private constructor strips the sign, an optional
 * 0x prefix and a size suffix, checks apostrophe grouping, and records the digits, radix, bound
 * and a scale code. toInt or toLong then accumulate the digits and apply the scale, and parseInt
 * and parseLong chain both stages. For example "3Ki" becomes 3 shifted left by 10 bits, 3072.
 */
package prirono.util;

/**
 * Parses a decimal or hexadecimal integer or long value.
 * The value may be grouped with apostrophes, e.g. 1'022'553,
 * and may carry a decimal suffix such as 'k' or 'M'
 * or a binary suffix such as 'ki' or 'Mi'.
 */
public final class ScaledNumberParser {
    final String digits;
    final int radix;
    final int limit;
    final boolean negative;
    /**
     * Scale code: 100 plus n means shift left by n bits, a positive value below 100 is a power of
     * ten to multiply by, and a negative value is the number of trailing decimal digits to drop.
     */
    final int scale;

    private ScaledNumberParser(String decoding, boolean ignoreSuffix) throws DecodingException {
        if (decoding == null) throw new DecodingException("null string");
        decoding = decoding.trim();
        boolean negative = decoding.startsWith("-");
        if (negative) decoding = decoding.substring(1).trim();
        boolean hasApostrophe = decoding.indexOf('\'') >= 0;
        int radix, limit, suffix, groups = 4;
        int dot = -1;
        if (decoding.startsWith("0x") || decoding.startsWith("0X") ) {
            radix = 16;
            limit = 1 << 28;
            suffix = 0;
            groups = 5;
            decoding = decoding.substring(2);
        } else if (!ignoreSuffix || !decoding.startsWith("0")) {
            radix = 10;
            limit = 429496730;
            int len = decoding.length();
            if (len == 0) throw new DecodingException("Empty string");
            // Non-zero suffix ?
            char suffixCharacter;
            if (len == 1 || ignoreSuffix) {
                suffix = 0;
            } else if ((suffixCharacter = decoding.charAt(len - 1)) == 'i' && len >= 3) {
                // Binary prefix: powers of 1024
                suffixCharacter = decoding.charAt(len - 2);
                // Ki or ki maps to 1, Mi to 2 and so on, and 100 plus ten times that gives the
                // shift, e.g. Mi becomes 120, a shift of 20. If the letter before i is no prefix,
                // the i stays and later fails as a digit.
                suffix = suffixScale(suffixCharacter);
                if (suffix != 0 ) {
                    suffix *= 10;
                    suffix += 100;
                    decoding = decoding.substring(0, len - 2).trim();
                }
            } else {
                // A decimal prefix multiplies by a thousand per step, so k becomes 3 and M becomes
                // 6.
                suffix = suffixScale(suffixCharacter) * 3;
                if (suffix != 0) decoding = decoding.substring(0, len - 1).trim();
                dot = decoding.indexOf('.');
                // Each digit after the point lowers the scale by one, and the point becomes an
                // apostrophe, e.g. "1.5k" turns into "1'5" with scale 2, which toInt reads as 15
                // times 100.
                if (dot >= 0) {
                    String remainder = decoding.substring(dot + 1);
                    for (int i = 0; i < remainder.length(); i++) {
                        if (Character.isDigit(remainder.charAt(i))) --suffix;
                    }
                    String integer = decoding.substring(0, dot);
                    decoding = integer + '\'' + remainder;
                }
            }
        }
        else {
            radix = 8;
            limit = 1 << 29;
            suffix = 0;
            groups = 100;
        }

        // Grouping is effectively only checked when apostrophes are present
        if (ignoreSuffix || !hasApostrophe) groups = 256;
        int tail = decoding.length();
        int octets = dot < 0 ? tail : dot;
        // Positions count back from the decimal point, or from the end: in "1'022'553" the
        // distances 8 and 4 are multiples of 4 and must hold apostrophes, and every other position
        // must not.
        for (int pos = 1; pos < tail; pos++) {
            if (((octets - pos) % groups == 0) != (decoding.charAt(pos) == '\''))
                throw new DecodingException("Missing or misplaced apostrophe");
        }

        this.digits = decoding;
        this.radix = radix;
        this.limit = limit;
        this.negative = negative;
        this.scale = suffix;
    }

    /** Converts the parsed string to an integer. Beware of negative values */
    int toInt() throws DecodingException {
        int number = 0;

        for (int i = 0; i < digits.length(); i++) {
            char c = digits.charAt(i);
            if (c != '\'') {
                int j = Character.digit(c, radix);
                if (j < 0) throw new DecodingException("'" + c + "' is not a valid digit");
                // The bound is checked before each multiply, so a value at or above limit cannot
                // take another digit.
                if (number < 0 || number >= limit) throw new DecodingException("Value is too large for an int");
                number = number * radix + j;
            }
        }
        // Apply the suffix scale
        if (scale >= 100) {
            int multiplier = scale - 100;
            if (multiplier > 31) throw new DecodingException("Binary suffix too large for an int");
            // Shifting back without sign extension recovers the value only if no set bit was lost.
            int temp = number << multiplier;
            if (number != temp >>> multiplier) throw new DecodingException("Scaled value is too large for an int");
            number = temp;
        } else if (scale > 0) {
            int multiplier = scale;
            for (; multiplier > 0; --multiplier) {
                if (number < 0 || number > Integer.MAX_VALUE / 7) throw new DecodingException("Scaled value is too large for an int");
                number *= 10;
            }
        } else if (scale < 0) {
            for (int multiplier = scale; multiplier < 0; ++multiplier) number /= 10;
        }
        // A positive result after negation means the accumulation had wrapped; "-2147483648" wraps
        // to Integer.MIN_VALUE, which negates to itself and passes. Hexadecimal may wrap into
        // negative values, e.g. "0xFFFFFFFF" gives -1.
        if (negative) {
            number = -number;
            if (number > 0) throw new DecodingException("Too negative to fit in an int");
        } else if (number < 0 && radix == 10) throw new DecodingException("Too large to fit in a signed int");
        return number;
    }

    /** Converts the parsed string to a long. Beware of negative values */
    long toLong(long nonDecimalMultiplier) throws DecodingException {
        long number = 0;

        long limit = (radix == 10) ? 1844674407370955162L : (long)this.limit << 32L;

        for (int i = 0; i < digits.length(); i++) {
            char c = digits.charAt(i);
            if (c != '\'') {
                int j = Character.digit(c, radix);
                if (j < 0) throw new DecodingException("'" + c + "' is not a valid digit");
                if (number < 0L || number >= limit) throw new DecodingException("Value is too large for a long");
                number = number * radix + j;
            }
        }
        // Apply the suffix scale
        if (scale >= 100) {
            int multiplier = scale - 100;
            if (multiplier > 63) throw new DecodingException("Binary suffix too large for a long");
            long temp = number << multiplier;
            if (number != temp >>> multiplier) throw new DecodingException("Scaled value is too large for a long");
            number = temp;
        } else if (scale > 0) {
            int multiplier = scale;
            for (; multiplier > 0; --multiplier) {
                if (number < 0L || number > Long.MAX_VALUE / 7L) throw new DecodingException("Scaled value is too large for a long");
                number *= 10;
            }
        } else if (scale < 0) {
            // Decimal places are taken first from factors of ten in nonDecimalMultiplier, so
            // fraction digits survive: "1.25" with multiplier 1000 leaves 125 times 10, which is
            // 1250.
            for (int multiplier = scale; multiplier < 0; ++multiplier) {
                if (nonDecimalMultiplier != 1L && nonDecimalMultiplier % 10L == 0L) nonDecimalMultiplier /= 10L; else number /= 10L;
            }
        }
        // Returning zero here also keeps the overflow check below from dividing by zero.
        if (number == 0L) return number;

        // Scale by the remaining nonDecimalMultiplier value.
        if (nonDecimalMultiplier != 1L) {
            long before = number;
            number *= nonDecimalMultiplier;
            if (number / before != nonDecimalMultiplier) throw new DecodingException("Scaled value is too large for a long");
        }
        if (negative) {
            number = -number;
            if (number > 0L) throw new DecodingException("Too negative to fit in a long");
        } else if (number < 0L && radix == 10) throw new DecodingException("Too large to fit in a signed long");

        return number;
    }

    public static int parseInt(String s) throws DecodingException { return new ScaledNumberParser(s, false).toInt(); }
    public static long parseLong(String s) throws DecodingException { return new ScaledNumberParser(s, false).toLong(1L); }

    /**
     * K and k both map to 1, M to 2 and so on up to Y at 8. Any other character gives 0, which
     * means no suffix.
     */
    private static int suffixScale(char suffixCharacter) {
        int suffix = "KkMGTPEZY".indexOf(suffixCharacter);
        if (suffix < 0 ) suffix = 0; else if (suffix == 0) suffix = 1;
        return suffix;
    }
}
