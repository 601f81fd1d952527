/*
 * A doubly linked ring link holding a mutable value.
 */
package prirono.collect.util;

/**
 * Link of a LinkedChain ring.
 */
final class Node {
  Object value;
  Node next;
  Node prev;

  Node(Object value) {
    this.value = value;
  }
}
