/*
 * Represents a null key with hash 0 and the text "null".
 */
package prirono.collect.util;

/**
 * Stand-in object for a null key inside a HashMap.
 */
final class NullKey {
  public int hashCode() {
    return 0;
  }

  public String toString() {
    return "null";
  }
}
