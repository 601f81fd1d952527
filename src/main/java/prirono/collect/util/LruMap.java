package prirono.collect.util;

import prirono.util.HeapLocator;
import prirono.util.Locator;
import prirono.util.LocatorHeap;

/**
 * Map kept in order of its values: each node's heap key is the entry's value and its locator value
 * is the entry's key, so the eldest entry is the one with the lowest value.
 */
public final class LruMap implements MapCollection{
  private final RingList freeNodes=new RingList(16);
  private final HashMap nodesByKey=new HashMap();
  private final LocatorHeap order;

  public Object[]keys(){
    Object[] k=new Object[size()];
    fillKeys(k,0);
    return k;
  }
  public int keys(Object[]k){return fillKeys(k,0);}
  public LruMap(CompareFunction cf){this.order=new LocatorHeap(cf);}
  /**
   * The map from keys to nodes decides membership; the heap holds the same nodes for ordering.
   */
  public Object get   (Object o){Locator l=(Locator)nodesByKey.get(o);return l==null?null:l.getKey();}
  public boolean containsKey(Object o){return nodesByKey.containsKey(o); }

  /**
   * Returns the first key from the collection.
   */
  public Object getFirstKey(){
    // Returns null on an empty map, where other collections here throw.
    Locator l=order.min();
    return l==null?null:l.getValue();
  }
  /**
   * Removes the eldest entry from the map.
   * @return the removed key, or null if empty
   */
  public Object removeEldest(){
    if(this.order.isEmpty())
      return null;
    Locator l=order.extractMin();
    Object key=l.getValue();
    recycle(l);
    nodesByKey.remove(key);
    return key;
  }
  public Object eldestValue(){return order.minKey();}

  /**
   * Node allocation is avoided by reusing pooled nodes, up to 16 of them.
   */
  private Locator newNode(Object key,Object value){
    Locator l;
    if(freeNodes.isEmpty())
      l=new HeapLocator(value,key);
    else{
      l=(Locator)freeNodes.removeLast();
      l.setKey(value);
      l.setValue(key);
    }
    return l;
  }
  /**
   * Beyond 16 pooled nodes, extra ones are simply dropped for the garbage collector.
   */
  private void recycle(Locator l){
    if(freeNodes.size()<16){
      freeNodes.append2(l);
      // Clearing the key and value lets the pool release the objects they referred to.
      l.setValue(null); //clear the pooled node's value and key
      l.setKey(null);
    }
  }
  public Object removeKey(Object key){
    Locator l=(Locator)nodesByKey.remove(key);
    if(l==null)
      return null;
    order.remove(l);
    Object value=l.getKey();
    recycle(l);
    return value;
  }

  /**
   * Sets the value for the passed key.
   * @return the previous value, or null if the key was new.
   */
  public Object putValue(Object key,Object value){
    Locator old=(Locator)nodesByKey.get(key);
    if(old!=null){
      Object previousValue=old.setKey(value);
      // The new value may move the entry, so its place in the heap is restored.
      order.update(old);
      return previousValue;
    }
    old=newNode(key,value);
    nodesByKey.put(key,old);
    order.insert(old);
    return null;
  }
  public boolean isEmpty(){return nodesByKey.isEmpty();}
  public int size(){return nodesByKey.size();}
  public int fillKeys(Object[] k,int i){return nodesByKey.keys(k,i);}
  public IIterator iterator(){return iterator_2();}
  public IMapIterator iterator_2(){return nodesByKey.iterator();}
  public IMapIterator mapIterator_2(){return nodesByKey.mapIterator();}

}
