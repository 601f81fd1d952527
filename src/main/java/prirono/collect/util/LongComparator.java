/*
 * Orders Long values numerically, puts null before any non-null value and treats identical
 * references as equal.
 */
package prirono.collect.util;

/**
 * Compares longs
 */
public class LongComparator implements CompareFunction {

    LongComparator() {
    }

    @Override
    public int compare( final Object a, final Object b ) {
        return a == b ? 0 : a == null ? -1 : b == null ? 1 : Comparisons.compare( ( (Long) a ).longValue(), ( (Long) b ).longValue() );
    }
}
