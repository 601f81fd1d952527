/*
 * A three-way ordering of two objects; other comparator interfaces extend it.
 */
package prirono.collect.util;

/**
 * Orders objects: negative, zero or positive as a is below, equal to or above b.
 */
public interface ObjectComparator {
  int compare(Object a, Object b);
}
