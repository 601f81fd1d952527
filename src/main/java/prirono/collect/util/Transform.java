package prirono.collect.util;

/**
 * A change applied to the elements of a collection.
 */
public interface Transform {
}
