/*
 * Entry of HashArraySet holding a key, that key's hash cached at creation, its slot in the set's
 * table and links in a circular doubly linked list. A new location links to itself, a ring of one.
 */
package prirono.collect.util;

public final class HashArraySetLocation{
  final Object key;
  final int hash;
  int index;
  HashArraySetLocation next=this,prev=this;

  public HashArraySetLocation(Object key,int index){
    this.key=key;
    this.index=index;
    this.hash=key==null?0:key.hashCode();
  }

  public boolean isLinked(){
    // Also false when the key's hashCode no longer matches the cached hash, so checkInvariants
    // catches a key whose hash changed after insertion.
    return next!=null&&prev!=null&&next.prev==this&&prev.next==this&&hash==(key==null?0:key.hashCode());
  }

  public void insertAfter(HashArraySetLocation before){
    this.prev=before;
    this.next=before.next;
    before.next=this;
    this.next.prev=this;
  }

  public void unlink(){
    // Leaves this location's own next and prev in place; HashArraySetIterator.remove reads next
    // after unlinking.
    this.prev.next=this.next;
    this.next.prev=this.prev;
  }

  public int hashCode(){return hash;}

  public boolean equals(Object o){
    if(o instanceof HashArraySetLocation){
      HashArraySetLocation other=(HashArraySetLocation)o;
      return other.key==key?true:other.hash==this.hash&&other.key!=null&&other.key.equals(this.key);
    }
    return false;
  }

  public String toString(){
    return "HashArraySetLocation("+key+","+index+","+hash+","+System.identityHashCode(this)+
      ","+System.identityHashCode(prev)+","+System.identityHashCode(next)+")";
  }
}
