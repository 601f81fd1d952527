/*
 * Fixed one-entry map: it reports size 1 and never empty, answers lookups only for its own key,
 * and iterates through a PairIterator over the key and value.
 */
package prirono.collect.util;

public final class SingletonMap implements MapCollection{
  private final Object key;
  private       Object value;
  public SingletonMap(Object key,Object value){this.key=key;this.value=value;}
  public String toString(){return "{"+key+"->"+value+"}";}
  public IIterator iterator(){return iterator_2();}
  public boolean isEmpty(){return false;}
  /**
   * A null argument matches only a null key; otherwise the argument's equals decides.
   */
  public boolean containsKey(Object key_){return key_==null?this.key==null:key_.equals(this.key);}
  public Object get(Object key_){return containsKey(key_)?value:null;}

  /**
   * Returns the first key from the collection.
   */
  public Object getFirstKey(){return key;}
  /**
   * Writes only k[0], so k must have at least one slot; returns the count 1.
   */
  public int keys(Object[] k){k[0]=key;return 1;}
  public int size(){return 1;}
  public Object[] keys(){return new Object[]{key};}
  public IMapIterator iterator_2(){return new PairIterator(key,value);}
  public IMapIterator mapIterator_2(){return iterator_2();}
}
