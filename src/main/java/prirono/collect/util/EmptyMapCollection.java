/*
 * Adds MapCollection lookups to EmptyMap; every get returns null.
 */
package prirono.collect.util;

/**
 * The empty map.
 */
final class EmptyMapCollection extends EmptyMap implements MapCollection {
  public Object get(Object key) {
    return null;
  }

  public IMapIterator mapIterator_2() {
    return iterator_2();
  }
}
