/*
 * Holds the empty object array taken from ByteArrays; it cannot be instantiated.
 */
package prirono.util;

/**
 * Shared arrays of objects.
 */
public final class ObjectArrays {
    public static final Object[] EMPTY = ByteArrays.EMPTY_OBJECTS;

    private ObjectArrays() {
    }
}
