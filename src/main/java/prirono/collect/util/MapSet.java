/*
 * Keeps a set as the keys of a HashMap whose values are all one placeholder string; membership,
 * size, equality, hashing and iteration delegate to the map.
 */
package prirono.collect.util;

import prirono.Copyable;

/**
 * Set implemented using hashmap. Synchronization must be done by the outside caller.
 */
public final class MapSet implements SimpleSet,Copyable
{
  private final HashMap map;

	@Override public boolean isEmpty(){return map.isEmpty();}
  @Override public boolean equals(Object o) {
    if( !(o instanceof MapSet) ) return false;
    return map.equals(((MapSet)o).map);
  }
  
  @Override public int keys(Object[] res) {
    return map.keys(res,0);
  }
    
  @Override public int hashCode() {
    return map.hashCode();
  }
  
  @Override public int size() {
    return map.size();
  }

  
  @Override public boolean addAll(Collection no) {
    boolean res = false;
    IIterator it = no.iterator();
    while( it.hasNext() )
      res |= add(it.next());
    return res;
  }
  
  public SetIterator mapIterator() {
    return map.iterator();
  }

  public MapSet() {
    map = new HashMap();
  }
  
  public boolean remove(Object key) {
    // Every stored value is the non-null placeholder, so a non-null result means the key was
    // present.
    return map.remove(key)!=null;
  }
  
  @Override public IIterator iterator() {
    return mapIterator();
  }
  
  @Override public boolean add(Object obj) {
    // put returns the previous value, which is always the non-null placeholder, so null means the
    // key was newly added.
    return (map.put(obj,""))==null;
  }

  @Override public Object getFirstKey() {
    return map.getFirstKey();
  }

  public MapSet(int size) {
    map = new HashMap(size);
  }

  @Override public boolean containsKey(Object key) {
    return map.containsKey(key);
  }

  @Override public Object[] keys() {
    return map.keys();
  }

}
