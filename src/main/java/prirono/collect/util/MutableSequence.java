/*
 * A sequence that grows by add or addAll; its sequence iterator is the removing newIterator.
 */
package prirono.collect.util;

/**
 * A sequence that can be added to.
 */
public interface MutableSequence extends Sequence {
  void add(Object value);

  boolean addAll(Collection other);

  ObjIterator newIterator();

  default SequenceIterator sequenceIterator() {
    return newIterator();
  }
}
