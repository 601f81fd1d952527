/*
 * Iterator over a prirono HashMap that reads and changes the map's nodes, buckets, size and
 * modCount through HashMap's static accessors. current starts at the map's first entry with
 * removed set, so the first nextKey returns it without advancing; later calls step with
 * nextEntryOf. remove unlinks current from its bucket chain and moves on to the following entry,
 * leaving removed set so the next nextKey returns that entry.
 */
package prirono.collect.util;

import java.util.NoSuchElementException;

import prirono.Asserts;
import prirono.util.InconsistentStateException;

public final class HashMapIterator implements MMapIterator{
  HashNode previous;           //Node before the current one in its bucket chain, if known
  final HashMap     map;          //Point to the main list of nodes
  HashNode current;            //Node at the cursor

  boolean         removed;
  Object          removedKey;
  Object          removedValue;
  int             expectedModCount;
  int             index;  //Number of nodes advanced past

  public HashMapIterator(HashMap map){
    this.map=map;
    this.current=null;
    removed=true;
    removedKey=null;
    removedValue=null;
    expectedModCount=HashMap.modCountOf(map);
    index=0;
    current=HashMap.firstEntryOf(map);
  }

  private void checkModCount(String hint){
    if(expectedModCount!=HashMap.modCountOf(map)){
      Asserts.assertLogged(false,
        "Concurrent Modification in HashMap's "+hint+
        ". Version is "+HashMap.modCountOf(map)+ " expected "+expectedModCount+
        ". Size="+map.size+"."+
        " Index="+index+" current="+current
      );
    }
  }

  public boolean hasNext(){
    checkModCount("hasNext");
    // index counts advances, so with removed set the current node is still unread: 3 entries at
    // index 2 after a removal gives true, while index 2 without one gives false.
    return removed?
      index<map.size:
      index+1<map.size;
  }

  public int size(){return map.size;}

  public Object nextKey(){
    checkModCount("nextKey");
    if(removed){
      if(index>=map.size)
        throw new NoSuchElementException();
      removed=false;
      removedKey=null;
      removedValue=null;
      // Null keys are stored masked and unmasked before being returned.
      return HashMap.unmaskNullOf(map,current.key);
    }else{
      HashNode next=HashMap.nextEntryOf(map,current);
      if(next==null) throw new NoSuchElementException();
      previous=current;
      current=next;
      ++index;
      return HashMap.unmaskNullOf(map,current.key);
    }
  }

  public Object nextValue(){
    nextKey();
    return current.value;
  }

  public Object getValue(){
    return removed?removedValue:current.value;
  }

  public Object remove(){
    checkModCount("remove");
    // A second remove without nextKey changes nothing and returns the same removed value.
    if(removed)
      return removedValue;
    if(current==null)
      throw new NoSuchElementException();
    removed=true;
    removedKey=current.key;
    removedValue=current.value;

    // XORs the node's hash out of keyHashSum and raises both counters together, so this iterator's
    // own removal passes checkModCount while other open iterators see a change.
    map.keyHashSum^=current.hash;
    expectedModCount++;
    HashMap.setModCount(map,HashMap.modCountOf(map)+1);
    map.size--;

    int bucket=HashMap.indexOf(map,current.hash);
    if(map.table[bucket]==current){
      //remove from table
      map.table[bucket]=current.next;
      current=HashMap.nextEntryOf(map,current);
    }else{
      //unlink from the bucket chain
      if(previous==null){
        previous=map.table[bucket];
        if(previous==null)
          throw new InconsistentStateException();
        traverse:{
          do{
            if(previous.next==current)
              break traverse;
            previous=previous.next;
          }while(previous!=null);
          throw new InconsistentStateException();
        }
      }
      previous.next=current.next;
      // Unlinking leaves current's own next link intact, so stepping from it still reaches the
      // following entry.
      current=HashMap.nextEntryOf(map,current);
    }
    return removedValue;
  }

}
