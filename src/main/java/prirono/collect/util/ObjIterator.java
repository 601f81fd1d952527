/*
 * A removing iterator whose two removal defaults call each other. Overriding neither makes either
 * call recurse until the stack overflows.
 */
package prirono.collect.util;

/**
 * Iterator that can also take the current element out of its collection. Implementations write
 * either takeCurrent or remove; both remove the element last returned and give it back.
 */
public interface ObjIterator extends SequenceIterator {
  default Object takeCurrent() {
    return remove();
  }

  default Object remove() {
    return takeCurrent();
  }
}
