/*
 * The minimal key-to-value lookup, which MapCollection extends.
 */
package prirono.collect.util;

/**
 * Lookup of a value by key.
 */
public interface MapAccess {
  Object get(Object key);
}
