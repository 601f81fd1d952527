/*
 * Walks a non-empty HashArraySet's ring from head, keeping the current location as its table index
 * in cursor. The removed flag means the key at cursor is still to be returned, which holds at the
 * start and after remove.
 */
package prirono.collect.util;

import prirono.Asserts;

public final class HashArraySetIterator implements SetIterator{
  final HashArraySet owner;
  int expectedVersion;
  /**
   * Steps taken past the first returned key.
   */
  int returnedCount;
  boolean removed;
  Object removedKey;
  int cursor;

  public HashArraySetIterator(HashArraySet owner){
    this.owner=owner;
    this.expectedVersion=owner.modCount;
    this.returnedCount=0;
    this.removed=true;
    this.removedKey=null;
    // Reads head, so the set must be non-empty; hashIterator hands out SetIterator.EMPTY instead.
    cursor=owner.head.index;
  }

  private void consistent(){
    if(expectedVersion!=owner.modCount)
      Asserts.assertLogged(false,"Concurrent error. Version is "+owner.modCount+" expected "+expectedVersion+". Size="+owner.size);
  }

  public boolean hasNext(){
    consistent();
    if(removed)
      return returnedCount<owner.size;
    // Example: size 3 yields keys at returnedCount 0, 1 and 2, and at 2 the test 3<3 ends the
    // walk.
    return returnedCount+1<owner.size;
  }

  public Object nextKey(){
    consistent();
    Object result;
    if(removed){
      removed=false;
      removedKey=null;
      result=owner.table[cursor].key;
    }else{
      HashArraySetLocation e=owner.table[cursor];
      e=e.next;
      cursor=e.index;
      returnedCount++;
      result=e.key;
    }
    return result;
  }

  public Object remove(){
    consistent();
    Object result;
    if(removed){
      result=removedKey;
    }else{
      HashArraySetLocation loc=owner.table[cursor];
      removed=true;
      removedKey=loc.key;
      HashMap map=HashArraySet.getMap(owner);
      if(loc!=(HashArraySetLocation)map.remove(loc.key))
        Asserts.check(false,"prirono.j.util.HashArraySet.java(HashArraySet.java:498)");
      HashArraySet.removeLocationFrom(owner,loc);
      HashArraySetLocation e=loc;
      // The unlinked location still points to its successor, whose index is read after the last
      // entry moved into the freed slot; expectedVersion is then resynced so this removal is not
      // logged as a concurrent change.
      cursor=e.next.index;
      expectedVersion=owner.modCount;
      result=removedKey;
    }
    return result;
  }

  public int size(){return owner.size;}
}
