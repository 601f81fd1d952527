/*
 * Each key gets a HashArraySetLocation that is stored three ways: as the backing map's value for
 * that key, in a dense table at its own index, and as a node in a circular ring whose head is the
 * first key. Lookups go through the map and order comes from the ring. The table lets a removal
 * fill the freed slot with the last entry, so slots 0 to size-1 stay filled. Every add and removal
 * bumps modCount, which HashArraySetIterator checks; the iterator removes through getMap and
 * removeLocationFrom so that map, table and ring change together.
 */
package prirono.collect.util;

import java.util.NoSuchElementException;

import prirono.Asserts;
import prirono.Log2;

/**
 * Set backed by a <tt>HashMap</tt> that keeps its elements in a linked ring
 * and an array, so keys can be added at the front or at the end of the
 * iteration order.
 */

public final class HashArraySet implements SimpleSet{
  /**
   * checkInvariants expects this map to hold the same locations as the table and the ring, one per
   * key.
   */
  private final HashMap map;
  int size=0;
  /**
   * Head of the circular list; checkInvariants expects it to be null when size is 0 and set
   * otherwise, and getFirstKey and removeFirst read it.
   */
  HashArraySetLocation head;
  /**
   * Slots 0 to size-1 hold each location at its own index; slots from size on are null.
   */
  HashArraySetLocation[] table;
  int modCount;
  private static final HashArraySetLocation[]EMPTY_TABLE=new HashArraySetLocation[]{};

  public boolean addLast(Object key){return insert(key,false);}
  public boolean addFirst(Object key){return insert(key,true);}
  public boolean add(Object key){return insert(key,false);}
  /**
   * A key already present returns false with nothing changed. A new key goes to table[size] and is
   * spliced just before head, which is the tail of the ring; with atFront it then becomes head, so
   * one splice serves both ends.
   */
  private boolean insert(Object key,boolean atFront){
    HashArraySetLocation old=(HashArraySetLocation)map.get(key);
    if(old!=null)
      return false;

    if(size==table.length)
      grow();

    HashArraySetLocation location=new HashArraySetLocation(key,size);
    table[size]=location;
    map.put(key,location);
    size++;
    modCount++;
    // A new location already links to itself, so only head needs setting here.
    if(head==null){
      head=location;
      head.next=location;
      head.prev=location;
      return true;
    }

    location.insertAfter(head.prev);
    if(atFront)
      head=location;
    return true;
  }

  /**
   * Grows the table by half its length, to at least 2 slots.
   */
  private void grow(){
    // Example: length 4 grows to 6, length 2 to 3, and length 0 or 1 to 2, so a table that started
    // empty still gets room.
    HashArraySetLocation[] newTable=new HashArraySetLocation[Math.max(2,table.length*3>>>1)];
    System.arraycopy(table,0,newTable,0,size);
    table=newTable;
  }

  /**
   * Checks map, table and ring against each other and logs the first mismatch through Log2 instead
   * of throwing, stopping at that point.
   */
  public void checkInvariants(){
    map.checkHashcodes();

    if(size!=map.size()){
      Log2.log("Size differ between size "+size+" and hashmap size "+map.size(),5, "HashArySet");
      return;
    }
    for(int i=0;i<table.length;++i){
      HashArraySetLocation ii=table[i];
      if(i<size){
        if(ii==null){
          Log2.log("Missing a location at index "+i,5, "HashArySet");
          return;
        }else{
          int idx=ii.index;
          if(idx!=i){
            Log2.log("Location "+ ii+" should not be at index "+i,5, "HashArySet");
            return;
          }
        }
      }else if(ii!=null){
        Log2.log("Found a location where none was expected: "+ii,5, "HashArySet");
        return;
      }
    }
    if(size==0){
      if(this.head!=null)
        Log2.log("Size is 0, but head is pointing to "+this.head,5, "HashArySet");
      return;
    }
    if(this.head==null){
      Log2.log("Size is "+size+" but head is pointing to null",5, "HashArySet");
      return;
    }
    HashArraySetLocation c=this.head;
    int count=0;
    while(c.isLinked()){
      if(c.index<0||c.index>=size||c!=table[c.index]){
        Log2.log("Location "+c+" has a strange index or not represented after "+count+" of "+size,5, "HashArySet");
        return;
      }
      HashArraySetLocation other=(HashArraySetLocation)map.get(c.key);
      if(other!=c){
        Log2.log("HashMap did not return same location for "+c+": "+other+" after "+count+" of "+size,5, "HashArySet");
        return;
      }
      c=c.next;
      count++;
      // The walk stops on returning to head, on a null link, or after twice size steps, so a
      // broken ring cannot loop forever; a sound ring has exactly size locations.
      if(c==null||c==head||count>size*2){
        if(count!=size)
          Log2.log("When walking links we saw "+count+" but should have seen "+size,5, "HashArySet");
        return;
      }
    }
    Log2.log("Location "+c+" is not consistent after "+count+" of "+size,5, "HashArySet");
  }

  public SetIterator hashIterator(){return isEmpty()?SetIterator.EMPTY:new HashArraySetIterator(this);}
  public IIterator iterator(){return hashIterator();}

  public boolean containsKey(Object key){return this.map.containsKey(key);}
  public boolean removeKey(Object key){
    HashArraySetLocation loc=(HashArraySetLocation)this.map.remove(key);
    if(loc==null)
      return false;
    removeLocation(loc);
    return true;
  }

  public Object removeFirst(){
    if(this.head==null)
      throw new NoSuchElementException();
    HashArraySetLocation loc=this.head;
    // The map must give back the head location itself when its key is removed.
    if(loc!=(HashArraySetLocation)this.map.remove(loc.key))
      Asserts.check(false,"prirono.j.util.HashArraySet.java(HashArraySet.java:364)");
    return removeLocation(loc);
  }

  /**
   * Unlinks the location and moves the last table entry into its slot.
   */
  private Object removeLocation(HashArraySetLocation location){
    // Callers take the key out of the map first. Example: with size 3, removing the location at
    // index 0 moves the one at index 2 into slot 0 and clears slot 2; removing the index-2
    // location itself just clears that slot. Head moves to the next location when the removed one
    // was head.
    modCount++;
    this.size--;
    if(size>0){
      if(this.head==location)
        head=this.head.next;

      location.unlink();
      HashArraySetLocation last=table[this.size];
      if(last!=null){
        last.index=location.index;
        table[location.index]=last;
      }else{
        checkInvariants();
        Asserts.check(false,"While removing "+location);
      }
    }else{
      head=null;
    }
    // Cleared at the old last index both when entries remain and when the set became empty.
    table[this.size]=null; //The last slot is no longer in use
    return location.key;
  }

  static Object removeLocationFrom(HashArraySet set,HashArraySetLocation location){
    return set.removeLocation(location);
  }

  static HashMap getMap(HashArraySet set){
    return set.map;
  }

  /**
   * Returns the first key from the collection.
   */
  public Object getFirstKey(){
    if(head==null)
      throw new NoSuchElementException();
    return head.key;
  }

  public boolean addAll(Collection c){
    boolean did=false;
    if(c==null||c.isEmpty())
      return did;
    IIterator i=c.iterator();

    // The count is read once from the iterator's size and nextKey is called that many times; did
    // turns true if any key was new.
    for(int count=i.size(),x=0;x<count;++x){
      did|=addLast(i.nextKey());
    }
    return did;
  }

  public int size(){return this.size;}
  public boolean isEmpty(){return this.size==0;}

  public Object[] keys(){
    Object[] k=new Object[size];
    fillKeys(k,0);
    return k;
  }
  public int keys(Object[] k){return fillKeys(k,0);}
  public int fillKeys(Object[] k,int o){
    // Walks the ring from head, so keys come out in iteration order; k needs size free slots from
    // o, and the return is size, not the end offset.
    if(size!=0){
      HashArraySetLocation location=this.head;
      for(int x=0;x<size;++x,++o){
        k[o]=location.key;
        location=location.next;
      }
    }
    return size;
  }

  /**
   * capacity sizes both the map and the table; under 1 the table starts as a shared zero-length
   * array that the first insert grows.
   */
  public HashArraySet(int capacity){
    this.map=new HashMap(capacity);
    if(capacity<1)
      this.table=EMPTY_TABLE;
    else
      this.table=new HashArraySetLocation[capacity];
  }

  public void clear(){
    this.map.clear();
    // Clearing leaves a fresh 16-slot table, whatever the earlier capacity.
    this.table=new HashArraySetLocation[16];
    this.size=0;
    this.head=null;
    modCount++;
  }

  /**
   * Hash and equality both come only from the backing maps.
   */
  @Override public int hashCode(){
    return map.hashCode();
  }

  @Override public boolean equals(Object o){
    if(o instanceof HashArraySet){
      HashArraySet other=(HashArraySet)o;
      return this.map.equals(other.map);
    }
    return false;
  }

}
