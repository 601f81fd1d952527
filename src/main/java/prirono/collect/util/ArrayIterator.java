/*
 * Walks an array in index order with a cursor: next returns the element at the cursor and advances
 * it, and current rereads the element next last returned.
 */
package prirono.collect.util;

/**
 * An iterator over an array
 */

public class ArrayIterator implements IIterator
{
  private final Object[] array;
  private int cursor;
  
  public ArrayIterator(Object[] c) {
    array=c; cursor=0;
  }
  
  @Override public final int length() {
    return array.length;
  }

  @Override public final boolean hasNext() {
    return cursor<array.length;
  }

  @Override public final Object next() {
    return array[cursor++];
  }

  public final Object current() {
    return array[cursor-1];
  }
}
