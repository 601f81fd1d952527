/*
 * A map entry iterator with alias defaults. getValue and currentValue call each other, so one of
 * them must be overridden, while key steps forward like next.
 */
package prirono.collect.util;

/**
 * Iterator over map entries: next returns the key, nextValue steps and returns the value, and
 * getValue (or currentValue) gives the value of the entry last stepped to.
 */
public interface IMapIterator extends IIterator {
  Object nextValue();

  default Object getValue() {
    return currentValue();
  }

  default Object currentValue() {
    return getValue();
  }

  /** Same as next: steps to the next entry and returns its key. */
  default Object key() {
    // Unlike value, this advances the iterator, so two calls return two different keys.
    return next();
  }

  /** Same as getValue. */
  default Object value() {
    return getValue();
  }
}
