/*
 * A read-only view of keys: size, membership, iteration, and export to an array, either a new one
 * or one the caller fills.
 */
package prirono.collect.util;

/**
 * Read access to a collection of keys (elements).
 */
public interface Collection {
  int size();

  boolean isEmpty();

  boolean containsKey(Object key);

  IIterator iterator();

  /** Fills the array with the keys and returns their number. */
  int keys(Object[] into);

  Object[] keys();

  /** Returns the first key; throws NoSuchElementException when empty. */
  Object getFirstKey();
}
