/*
 * Shared stateless iterator over nothing, reached through INSTANCE: hasNext is false and size is
 * 0, and every other call throws a RuntimeException, so callers must check hasNext or size first.
 */
package prirono.collect.util;

public final class EmptyIterator implements MMapIterator,KeyIterator{

  static final EmptyIterator INSTANCE=new EmptyIterator();

  public boolean hasNext(){return false;}

  public Object getValue(){
    throw new RuntimeException("getValue call on empty iterator");
  }

  public Object nextKey(){
    throw new RuntimeException("nextKey call on empty iterator");
  }

  public Object nextValue(){
    throw new RuntimeException("nextValue call on empty iterator");
  }

  public int size(){return 0;}

  public Object remove(){
    throw new RuntimeException("remove call on empty iterator");
  }
}
