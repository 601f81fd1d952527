/*
 * Hash map from object keys to primitive longs with separate chaining: each bucket holds a singly
 * linked list of ObjectLongNode, new keys go at the front of their chain, and put rehashes once
 * size reaches capacity times the load factor. Null keys are stored as the NULL_KEY sentinel and
 * unmasked on the way out. get answers defaultValue for a missing key, so a missing key and a
 * stored default look the same.
 */
package prirono.collect.util;

import prirono.util.CharArrayBuilder;

/**
 * Map from objects to primitive long values.
 */

public final class ObjectLongMap {
  volatile int size=0;
  /**
   * Each new key's hash is XORed into this starting value; hashCode returns it and equals uses it
   * as a quick check on the key set.
   */
  volatile int keyHash=1052688;
  private final long defaultValue;
  private final float loadFactor;
  private int capacity;
  volatile ObjectLongNode[]buckets;
  private static final Object NULL_KEY=new Object();
  public int hashCode(){ return keyHash; }
  public int size(){ return size; }
  public Object[]keys(){Object[]k=new Object[size];fillKeys(k,0);return k;}
  /**
   * k needs size free slots from o; keys come out in bucket order, and the return is size.
   */
  public int fillKeys(Object[]k,int o){
    for(int b=0,length=buckets.length;b<length;++b)
      for(ObjectLongNode n=buckets[b];n!=null;n=n.next)
        k[o++]=unmask(n.key);
    return size;
  }

  public String toString(){
    CharArrayBuilder sb=new CharArrayBuilder(size*4*2+8);
    int caps=buckets.length;
    if(size==0)
      return "{}";
    sb.appendChar2('{');
    for(int i=0;i<caps;++i){
      ObjectLongNode n=buckets[i];
      while(n!=null){
        if(n.key==NULL_KEY)
          sb.append("null");
        else
          sb.append(n.key.toString());
        sb.appendChar2('=');
        sb.appendLong(n.value);
        sb.appendChar2(',');
        n=n.next;
      }
    }
    // The trailing comma after the last pair becomes the closing brace; the empty map returned
    // earlier since it has no comma to replace.
    sb.setCharAt(sb.length()-1,'}');
    return sb.toString();
  }
  private Object mask (Object key){ return key==null?NULL_KEY:key; }
  private Object unmask(Object key){ return key==NULL_KEY?null:key; }
  /**
   * Java's % keeps the sign of hash, so negatives are shifted into range: hash -7 with 17 buckets
   * gives -7, then 10.
   */
  private int indexFor(int hash){ int i=hash%buckets.length;return i<0?i+buckets.length:i; }

  /**
   * Associates the value with the key.
   * @return the previous value, or the default value if the key was new
   */
  public long put(Object k,long value){
    k=mask(k);
    int h=k.hashCode();
    for(ObjectLongNode n=buckets[indexFor(h)];n!=null;n=n.next)
      if(h==n.hash&&(k==n||k.equals(n.key))){
        long tmp=n.value;
        n.value=value;
        return tmp;
      }
    buckets[indexFor(h)]=new ObjectLongNode(k,h,value,buckets[indexFor(h)]);
    keyHash^=h;
    size++;
    // Example: default capacity 17 and load 0.75 give 12.75, so the 13th key triggers a rehash to
    // 33 buckets.
    if(size>=capacity*loadFactor)
      rehash();
    return defaultValue;
  }
  public void rehash(){
    // Grows to twice minus one, at least 2, then relinks each node into the new array by its
    // cached hash without calling hashCode again; nodes land at the front of their new chains.
    capacity=Math.max(2,capacity*2-1);
    ObjectLongNode[]tmp=this.buckets;
    this.buckets=new ObjectLongNode[capacity];
    for(int i=0;i<tmp.length;++i)
      for(ObjectLongNode n=tmp[i];n!=null;){
        ObjectLongNode d=n.next;
        int index=indexFor(n.hash);
        n.next=buckets[index];
        buckets[index]=n;
        n=d;
      }
  }
  public long get(Object key){
    key=mask(key);
    int h=key.hashCode();
    for(ObjectLongNode n=buckets[indexFor(h)];n!=null;n=n.next)
      if(h==n.hash&&(key==n||key.equals(n.key)))
        return n.value;
    return defaultValue;
  }
  public ObjectLongMap(long defaultValue_){
    this(defaultValue_,17,0.75f);
  }
  public ObjectLongMap(long defaultValue_,int capacity_,float loadFactor_){
    // The floor of 1 applies to both the capacity used for the load check and the buckets array.
    this.capacity=Math.max(capacity_,1);
    this.loadFactor=loadFactor_;
    this.defaultValue=defaultValue_;
    this.buckets=new ObjectLongNode[this.capacity];
  }

  public boolean equals(Object o){
    // Equal size and key hash, and every entry has the same value in the other map
    if(o==null||!(o instanceof ObjectLongMap))
      return false;
    if(this==o)
      return true;
    ObjectLongMap other=(ObjectLongMap)o;
    // Quick rejections first; then each entry must be found in the other map's chain for its hash
    // with an equal value, and equal sizes make that enough.
    if(this.keyHash!=other.keyHash||this.size!=other.size)
      return false;
    for(int i=0;i<buckets.length;++i){
      ObjectLongNode n=buckets[i];
      inner:
      while(n!=null){
        // The other map's own indexFor is used, so maps with different bucket counts still compare
        // correctly.
        ObjectLongNode m=other.buckets[other.indexFor(n.hash)];
        while(m!=null){
          if(n.hash==m.hash&&(n.key==m.key||n.key.equals(m.key))){
            if(n.value==m.value){
              n=n.next;
              continue inner;
            }else
              return false;
          }
          m=m.next;
        }
        return false;
      }
    }
    return true;
  }
}
