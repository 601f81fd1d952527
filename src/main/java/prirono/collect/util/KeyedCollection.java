/*
 * Adds writes to a map view: put and remove return the previous value, and its iterators can
 * remove entries.
 */
package prirono.collect.util;

/**
 * Modifiable map.
 */
public interface KeyedCollection extends MapCollection {
  MMapIterator iterator();

  MMapIterator mapIterator();

  /** Returns the value the key had before, or null. */
  Object put(Object key, Object value);

  void putAll(MapCollection other);

  /** Returns the removed value, or null. */
  Object remove(Object key);
}
