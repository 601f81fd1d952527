package prirono.collect.util;

/**
 * Shared orders for the values of an LruMap.
 */
public final class Orderings {
  /** Orders Long values, such as due times, from the lowest up. */
  public static final CompareFunction NATURAL = new LongComparator();
}
