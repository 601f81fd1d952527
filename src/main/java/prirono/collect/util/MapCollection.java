/*
 * A read-only map whose many iterator names all fall back to mapIterator, and mapIterator in turn
 * defaults to mapIterator_2. An implementation that overrides neither recurses until the stack
 * overflows.
 */
package prirono.collect.util;

/**
 * Read access to a map. The entry iterators all walk the same entries; an implementation writes
 * mapIterator or mapIterator_2.
 */
public interface MapCollection extends Collection, MapAccess {
  /**
   * A shared empty instance; its get always returns null.
   */
  MapCollection EMPTY = new EmptyMapCollection();

  Object get(Object key);

  default IMapIterator mapIterator() {
    return mapIterator_2();
  }

  default IMapIterator mapIterator_2() {
    return mapIterator();
  }

  default IMapIterator iterator_2() {
    return mapIterator();
  }

  default IMapIterator entryIterator() {
    return mapIterator();
  }

  /** Walks the keys (an entry iterator's next returns the key). */
  default IIterator keyIterator() {
    return mapIterator();
  }

  default IMapIterator pairIterator() {
    return mapIterator();
  }
}
