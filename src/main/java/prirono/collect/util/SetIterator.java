package prirono.collect.util;

/**
 * Removing iterator over a set-like collection.
 */
public interface SetIterator extends ObjIterator {
  /** Shared iterator of every empty collection. */
  SetIterator EMPTY = EmptyIterator.INSTANCE;
}
