package prirono.collect.util;

/**
 * Modifiable set.
 */
public interface SimpleSet extends Collection {
  /** Returns true if the key was new. */
  boolean add(Object key);

  /** Returns true if at least one key was new. */
  boolean addAll(Collection other);
}
