/*
 * Equality that checks a for null first, so equals is only ever called on a non-null receiver.
 */
package prirono.util;

/**
 * Null-safe object helpers.
 */
public final class ObjectUtils {
    private ObjectUtils() {
    }

    /** True if both are null or a equals b. */
    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
