/*
 * Collection that never holds a key: each query answers empty, zero or false, keys() gives
 * ObjectArrays.EMPTY, and getFirstKey throws NoSuchElementException.
 */
package prirono.collect.util;

import java.util.NoSuchElementException;

import prirono.util.ObjectArrays;

public class EmptyMap implements Collection{
  public static final MapCollection EMPTY=new EmptyMapCollection();
  EmptyMap(){}
  public final boolean isEmpty(){return true;}
  public final boolean containsKey(Object o){return false;}
  public IIterator iterator(){return iterator_2();}

  /**
   * Both iterator methods hand out the one shared EmptyIterator instance instead of a new object.
   */
  public final IMapIterator iterator_2(){return EmptyIterator.INSTANCE;}
  public final int keys(Object[] k){return 0;}
  public final int size(){return 0;}
  public final Object[] keys(){return ObjectArrays.EMPTY;}
  public final String toString(){return "[]";}

  /**
   * Returns the first key from the collection.
   */
  public final Object getFirstKey(){throw new NoSuchElementException();}
}
