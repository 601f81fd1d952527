package prirono.collect.util;

import prirono.util.HeapLocator;
import prirono.util.KeyValueLocator;
import prirono.util.LocatorHeap;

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
  public Object get   (Object o){KeyValueLocator l=(KeyValueLocator)nodesByKey.get(o);return l==null?null:l.getValue();}
  public boolean containsKey(Object o){return nodesByKey.containsKey(o); }

  /**
   * Returns the first key from the collection.
   */
  public Object getFirstKey(){
    // Returns null on an empty map, where other collections here throw.
    KeyValueLocator l=order.min();
    return l==null?null:l.getKey();
  }
  /**
   * Removes the eldest entry from the map.
   * @return the removed key, or null if empty
   */
  public Object removeEldest(){
    if(this.order.isEmpty())
      return null;
    KeyValueLocator l=order.extractMin();
    Object key=l.getKey();
    recycle(l);
    nodesByKey.remove(key);
    return key;
  }
  public Object eldestKey(){return order.minKey();}

  /**
   * Node allocation is avoided by reusing pooled nodes, up to 16 of them.
   */
  private KeyValueLocator newNode(Object key,Object value){
    KeyValueLocator l;
    if(freeNodes.isEmpty())
      l=new HeapLocator(value,key);
    else{
      l=(KeyValueLocator)freeNodes.removeLast();
      l.setKey(key);
      l.setValue(value);
    }
    return l;
  }
  /**
   * Beyond 16 pooled nodes, extra ones are simply dropped for the garbage collector.
   */
  private void recycle(KeyValueLocator l){
    if(freeNodes.size()<16){
      freeNodes.append2(l);
      // Clearing the key and value lets the pool release the objects they referred to.
      l.setValue(null); //clear the pooled node's value and key
      l.setKey(null);
    }
  }
  public Object removeKey(Object key){
    KeyValueLocator l=(KeyValueLocator)nodesByKey.remove(key);
    if(l==null)
      return null;
    order.delete(l);
    Object value=l.getValue();
    recycle(l);
    return value;
  }

  /**
   * Sets the value for the passed key.
   * @return the previous value, or null if the key was new.
   */
  public Object putValue(Object key,Object value){
    KeyValueLocator old=(KeyValueLocator)nodesByKey.get(key);
    if(old!=null){
      Object previousValue=old.setValue(value);
      // An existing key's node is taken out of the heap and not put back, so the heap no longer
      // holds that key.
      order.remove(old);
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
