/*
 * A table of settings rows decoded from a ByteArrayBuffer. readFrom reads a count, then for each
 * row its flags and two length-prefixed strings. selectByFlags returns the name/value pairs whose
 * flags match exactly.
 */
package prirono;

import prirono.util.ByteArrayBuffer;
import prirono.util.DecodingException;

/**
 * Settings as rows of flags, name and value. Encoded as a row count, then per row the flags and
 * the length-prefixed name and value.
 */
public final class SettingsTable
{
    private final int[] flags;
    private final String[][] rows;

    private SettingsTable(int[] flags, String[][] rows)
    {
        this.flags = flags;
        this.rows = rows;
    }

    public static SettingsTable readFrom(ByteArrayBuffer in) throws DecodingException
    {
        // A negative count is rejected before any array is sized from it; a count of 0 gives an
        // empty table.
        final int count = in.readInt2();
        if (count < 0)
            throw new DecodingException("Negative settings count " + count);
        final int[] flags = new int[count];
        final String[][] rows = new String[count][];
        // Each row is read as flags, name, value in that order. A short buffer stops the read with
        // whatever readInt2 or readLengthPrefixedString throws.
        for (int i = 0; i < count; i++)
        {
            flags[i] = in.readInt2();
            // Java evaluates array initialisers left to right, so the first string read is the
            // name and the second is the value.
            rows[i] = new String[] {in.readLengthPrefixedString(), in.readLengthPrefixedString()};
        }
        return new SettingsTable(flags, rows);
    }

    /** The name/value pairs of the rows with exactly the given flags. */
    public String[][] selectByFlags(int wanted)
    {
        // Two passes: the first counts matches so the array can be sized exactly, and the second
        // fills it.
        int n = 0;
        for (int i = 0; i < rows.length; i++)
            if (flags[i] == wanted)
                n++;
        final String[][] result = new String[n][];
        n = 0;
        // The result holds the table's own row arrays in table order, not copies. Example: flags
        // [1,0,1] with wanted 1 gives n=2 and a result of rows 0 and 2.
        for (int i = 0; i < rows.length; i++)
            if (flags[i] == wanted)
                result[n++] = rows[i];
        return result;
    }
}
