/*
 * A random-access read view: size, an emptiness check, and the element at an index.
 */
package prirono.collect.util;

/**
 * Elements readable by position.
 */
public interface IndexedSource {
  int size();

  boolean isEmpty();

  Object get(int index);
}
