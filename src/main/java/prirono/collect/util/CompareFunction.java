package prirono.collect.util;

/**
 * Orders the values of an LruMap.
 */
public interface CompareFunction extends KeyComparator {
}
