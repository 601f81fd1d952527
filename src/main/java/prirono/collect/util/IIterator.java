/*
 * An iterator contract whose paired defaults call each other. An implementation must override one
 * method of each pair, or a call recurses until the stack overflows.
 */
package prirono.collect.util;

/**
 * Forward iterator over the elements (or keys) of a collection. Implementations write either
 * next or nextKey, and either size or length; each pair answers the same.
 */
public interface IIterator {
  boolean hasNext();

  default Object next() {
    return nextKey();
  }

  default Object nextKey() {
    return next();
  }

  /** Number of elements in the iterated collection. */
  default int size() {
    return length();
  }

  default int length() {
    return size();
  }
}
