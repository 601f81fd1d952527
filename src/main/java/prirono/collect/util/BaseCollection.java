/*
 * Extends the mutable sequence with positional reads, access to the last element, and an append
 * that reports change.
 */
package prirono.collect.util;

/**
 * Modifiable list.
 */
public interface BaseCollection extends MutableSequence {
  void add(Object value);

  /** Appends at the end; returns true as the list changed. */
  boolean append2(Object value);

  boolean addAll(Collection other);

  Object get(int index);

  Object getLast();

  ObjIterator newIterator();
}
