package prirono.collect.util;

/**
 * Orders the keys of a LocatorHeap.
 */
public interface KeyComparator extends ObjectComparator {
}
