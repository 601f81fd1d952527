/*
 * A chained hash entry that stores its key's hash with the key and a mutable value.
 */
package prirono.collect.util;

/**
 * Entry of a HashMap bin; bins are chained through next.
 */
final class HashNode {
  final Object key;
  /**
   * Computed once when the entry is made; the key is final, so the hash stays valid.
   */
  final int hash;
  Object value;
  HashNode next;

  HashNode(Object key, int hash, Object value, HashNode next) {
    this.key = key;
    this.hash = hash;
    this.value = value;
    this.next = next;
  }

  public String toString() {
    return key + "=" + value;
  }
}
