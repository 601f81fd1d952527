/*
 * Orders objects by their toString text, puts null first and treats identical references as equal.
 */
package prirono.collect.util;

/**
 * Compares strings
 */
public class StringComparator implements ObjectComparator {

    StringComparator() {
    }

    @Override
    public int compare( final Object a, final Object b ) {
        return a == b ? 0 : a == null ? -1 : b == null ? 1 : Comparisons.compare( a.toString(), b.toString() );
    }

}
