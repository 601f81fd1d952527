/*
 * Iterates an array of keys and fetches each key's value from a map on demand.
 */
package prirono.collect.util;

public final class KeyValueIterator extends ArrayIterator implements IMapIterator
{
  final MapAccess map;

  @Override public Object nextValue() {
    return map.get(next());
  }

  public KeyValueIterator(Object[] values,MapAccess map) {
    super(values); this.map=map;
  }

  @Override public Object currentValue() {
    return map.get(current());
  }
}
