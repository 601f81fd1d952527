/*
 * A chained hash entry that maps an object key to a primitive long, so the value is not boxed; the
 * hash is stored with the key.
 */
package prirono.collect.util;

/**
 * Entry of an ObjectLongMap bucket; buckets are chained through next.
 */
final class ObjectLongNode {
  final Object key;
  final int hash;
  long value;
  ObjectLongNode next;

  ObjectLongNode(Object key, int hash, long value, ObjectLongNode next) {
    this.key = key;
    this.hash = hash;
    this.value = value;
    this.next = next;
  }
}
