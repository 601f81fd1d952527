/*
 * Stores key-value mappings in an odd-length array of singly linked chains, with a null key
 * replaced by a private sentinel on the way in and restored on the way out. Lookups, insertions
 * and removals hash the key, pick a bin by modulo and scan its chain, comparing the stored hash
 * first and then identity or equals. Each structural change updates size, modCount and an xor of
 * key hashes. That xor also serves as hashCode and as a fast rejection test in equals. When size
 * passes threshold, the table is rebuilt 1.5 times larger by relinking the existing nodes.
 */
package prirono.collect.util;

import java.util.NoSuchElementException;

import prirono.Asserts;
import prirono.Copyable;
import prirono.Log2;
import prirono.util.CharArrayBuilder;
import prirono.util.SharedRandom;

/**
 * Note that this implementation is not synchronized. If multiple threads access a map concurrently,
 * and at least one of the threads modifies the map structurally, it must be synchronized externally.
 */
public final class HashMap implements KeyedCollection,Copyable
{
  /**
   * Sentinel stored in place of a null key so every stored key can be hashed and compared;
   * maskNull and unmaskNull convert at the boundaries.
   */
  private static final Object NULL_KEY = new NullKey();
  
  /**
   * Bumped when a new key is inserted and on remove, clear and resize, but not when put only
   * replaces a value.
   */
  private       int modCount; 
  /** The number of key-value mappings. */
  volatile int size;
  /** The xor of all hashcodes of the keys in the map, starting from a fixed seed */
  volatile int keyHashSum = 1052688;
  /** The number of mappings allowed before the table is grown */
  private int                 threshold;
  /**
   * Ratio used by capacityFor to turn threshold into a table length.
   */
  private final float         loadFactor;

  /** The hash bins. At least one bin (linked list) */
  volatile HashNode[] table;
  
  
  /**
   * Sets the new threshold (at least 4), allocates a table sized from it and moves every existing
   * node into its new bin. It uses the stored hash, so key hashCode is not called again; nodes are
   * prepended, so the order within a chain can change.
   */
  private void resize(int newCapacity) 
  {
    threshold = Math.max(4,newCapacity);
    modCount++;
    HashNode[] oldTable = table;
    table   = new HashNode[capacityFor(threshold,loadFactor)];
    
    for (int j = 0; j < oldTable.length; j++) {
      HashNode next;
      for (HashNode e = oldTable[j]; e != null; e = next) {
        next = e.next;
        int i = indexFor(e.hash);
        e.next = table[i];
        table[i] = e;
      }
    }
  }
  
  private int indexFor(int hash) {
    // Java's % keeps the sign of the dividend, so a negative hash is shifted up: hash -5 with 17
    // bins gives -5, then 12.
    int res = (hash % table.length);
    if( res<0 )
      return res+table.length;
    else return res;
  }
  
  public Object[] values() 
  {
    Object[] result = new Object[size];
    values(result,0);
    return result;
  }

  @Override public Object get(Object key) 
	{
    key = maskNull(key);
    int hash = key.hashCode();
    int i = indexFor(hash);
    for( HashNode e=table[i] ; e!=null ; e=e.next )
      if (hash == e.hash && (key == e.key || key.equals(e.key)))
        return e.value;
        
    return null;
  }
  
  
	/**
	 * Picks a random bin and scans forward for a non-empty one, starting over at bin 0 on a second
	 * pass, then chooses a random node within that chain. Throws NoSuchElementException when every
	 * bin is empty.
	 */
	private HashNode randomEntry()
  {
    HashNode n = null;
    int i = SharedRandom.random.nextInt(table.length);
    for( int tries = 0; tries<2 && n == null ; tries++,i=0 )
      for( ; i < table.length ; i++ )
        if( (n = table[i]) != null )
          break;
    if( n==null ) throw new NoSuchElementException();
    int no = 0;
    for( HashNode t=n ; t!=null ; t=t.next ) no++;
    no = SharedRandom.random.nextInt(no);
    for( int j = 0; j < no ; j++ )
      n = n.next;
    return n;
  }

  public boolean containsValue(Object value) 
  {
    if (!isEmpty()) {
      int len = table.length;
      // Split into two loops so null values are matched by identity and non-null ones by equals,
      // without a null test per node.
      if (value != null) {
        for (int i = 0; i < len; i++)
          for (HashNode e = table[i]; e != null; e = e.next)
            if (value == e.value || value.equals(e.value))
              return true;
      } else {
        for (int i = 0; i < len; i++)
          for (HashNode e = table[i]; e != null; e = e.next)
            if (e.value == null)
              return true;
      }
    }
    return false;
  }
  
  @Override public boolean equals(Object o) 
  {
    if (o == null || !(o instanceof HashMap))
      return false;
    
    if (this == o)
      return true;
    
    HashMap m = (HashMap)o;
    // Equal maps must have equal sizes and equal key-hash xors, so this rejects most unequal maps
    // without walking the table.
    if( keyHashSum!=m.keyHashSum || size!=m.size )
      return false;

    for( int i = 0; i < table.length ; i++ ) {
      for( HashNode t=table[i] ; t!=null ; t=t.next ) {
        // The other map may have a different table length, so the bin is computed with its own
        // indexFor.
        int i2 = m.indexFor(t.hash);
       
        HashNode m2 = m.table[i2];
        for( ; ; ) {
          if (m2==null) return false;
          if ( (t.hash == m2.hash) && (t.key == m2.key || t.key.equals(m2.key))) {
            // We have a match - now check the values.
            if( t.value==m2.value || t.value!=null && t.value.equals(m2.value) )
              break;
            else return false;
          }
          m2 = m2.next;
        }
      }
    }

    return true;
  }

  /**
   * Returns the stored key equal to the argument, which may be a different instance than the one
   * passed; a null argument returns null without consulting the sentinel.
   */
  public Object getKey(Object key) 
	{
		if( key == null )
      return null;
		int hash = key.hashCode();
    int i = indexFor(hash);
    
    for( HashNode e=table[i] ; e!=null ; e=e.next )
      if( (hash == e.hash) && (key == e.key || key.equals(e.key)))
        return unmaskNull(e.key);
    
    return null;
  }
	
	/**
	 * Returns the node after n in table order: the next node in its chain, otherwise the head of
	 * the first later non-empty bin, or null after the last bin. The bin of n is found from its
	 * stored hash.
	 */
	private HashNode nextEntry(HashNode n) {
		if( n==null )
			return null;
		else if( n.next==null ) {
			int t = indexFor(n.hash);
			for( int i = t+1 ; i<table.length ; i++ )
				if( (n=table[i])!=null ) return n;
			return null;
		}
		else return n.next;
	}
	
	/**
	 * Writes the keys, with null restored, into res starting at off, and returns size; res needs
	 * room for size slots from off. A count that differs from size fails an assertion.
	 */
	public int keys(Object[] res,int off) 
	{
    int len = table.length, no=off;       
    for( int i=0 ; i<len ; i++ )
			for(HashNode e=table[i];e!=null;e=e.next)
				res[no++] = unmaskNull(e.key);
		
		if( size!=no-off )
			Asserts.check(false,"Probably concurrent error in hashmap. Size "+size+", but found "+no); 	
		return size;
	}
	
	/**
	 * Diagnostic walk that logs and returns false on any of four findings: more nodes than size (a
	 * loop in a chain), a null stored key, a key whose hashCode no longer equals the hash stored
	 * at insertion, or a final count differing from size.
	 */
	public boolean checkHashcodes() {
		int no=0;
		for( int h=0 ; h<table.length ; h++ )
			for( HashNode t=table[h] ; t!=null ; t=t.next ) {
				if( no>size ) {
					Log2.log("Detected loop in the linked list. Seen "+no+" elements, but map got "+size+
              			   "\nIn map entry "+h+" of "+table.length,5,"HashMap");
					return false;
				}
				if( t.key==null ) {
					Log2.log("Key is null in hashmap: "+t+" with old hashcode 0x"+Integer.toHexString(t.hash),5,"HashMap");
					return false;
				}
        int nh = t.key.hashCode();
				if( t.hash!=nh ) {
					Log2.log("Hashcode of key "+t.key+" in hashmap changed from 0x"+Integer.toHexString(t.hash)+" to 0x"+Integer.toHexString(nh),5,"HashMap");
					return false;
				}
				no++;
			}
		if( no!=size ) 
			Log2.log("Number of keys "+size+" but found "+no,5,"HashMap");
		else return true;
		return false;
	}

  /**
   * Removes the first entry in table order whose value matches (null matches null) by removing its
   * key. e.key is already masked, and maskNull leaves the sentinel unchanged.
   */
  public boolean removeValue(Object value)
	{
    for( int i = 0; i < table.length ; i++ )
      for( HashNode e = table[i] ; e != null ; e = e.next )
        if( value == e.value || value != null && value.equals(e.value) ) {
           remove(e.key);
           return true;
        }
    return false;
  }
  
  @Override public MMapIterator iterator() {
    // Returns the shared MMapIterator.EMPTY for an empty map instead of allocating.
    return isEmpty() ? MMapIterator.EMPTY : new HashMapIterator(this);
  }

  @Override public boolean containsKey(Object key) {
    if( isEmpty() ) return false;
    key = maskNull(key);
    final int hash = key.hashCode();
    int i = indexFor(hash);
    for( HashNode e = table[i] ; e!=null ; e=e.next )
      if( hash == e.hash && (key == e.key || key.equals(e.key)) )
        return true;

    return false;
  }

  /**
   * Head of the lowest-index non-empty bin, or null when the map is empty.
   */
  private HashNode firstEntry() {
    if( size==0 ) return null;
    for( int i = 0; i < table.length ; i++ )
      if( table[i] != null )
        return table[i];
    return null;
  }
  
  @Override public Object[] keys() {
    Object[] res = new Object[size];
    keys(res,0);
    return res;
  }

  @Override public String toString() 
  {
    // Initial buffer guess of eight chars per entry plus room for the braces.
    CharArrayBuilder cb = new CharArrayBuilder(size*4*2+8);
    int t = table.length;
    
    if( size==0 )
      return "{}";
    else {
      cb.appendChar2('{');
      for( int i = 0; i < t ; i++ ) 
        for( HashNode c=table[i] ; c!=null ; c=c.next )
          cb.appendObject(c.key).appendChar('=').appendObject(c.value).appendChar(',');
      
      // Drops the comma after the last pair, giving for example {a=1,b=2}; the map is non-empty
      // here, so there is at least one comma.
      cb.dropLast(1);
      cb.appendChar2('}');
      return cb.toString();
    }
  }

  @Override public void putAll(MapCollection m) 
  {
    if( m==null || m.isEmpty() ) return;
    if( this==m ) return;
    // Grows once up front for the entries m has beyond this map's size, so the puts below rarely
    // resize; overlapping keys can make this reserve more than is used.
    capacityCheck(Math.max(0,m.size()-size));
    IMapIterator it = m.mapIterator_2();
    while( it.hasNext() )
      put(it.next(),it.currentValue());
  }
  
  /**
   * When noFree more mappings would pass the threshold, grows to the larger of the needed count
   * and 1.5 times the threshold. For example, size 10, threshold 13 and noFree 8 give max(18, 19)
   * = 19.
   */
  public void capacityCheck(int noFree) {
    if( size + noFree > threshold )
      resize(Math.max(size + noFree, threshold * 3 / 2));
  }

  public Object getRandomKey() 
  {
    return unmaskNull(randomEntry().key);
  }
    

  /**
   * Puts the value only if the key is not present; otherwise returns the current value.
   */
  public Object putWeak(Object key, Object value) 
  {
    // Looks the key up twice when it is present; when it is absent, the null result comes from
    // put, which returns null for a new key.
    return !containsKey(key) ? put(key, value) : get(key);
  }
  
  /**
   * Unlinks the matching node from its chain and returns its value; null comes back both for a
   * missing key and for a key mapped to null.
   */
  @Override public Object remove(Object key) 
  {
    key = maskNull(key);
    
    int hash = key.hashCode();
    int i = indexFor(hash);
    
    HashNode prev = table[i];
    HashNode e = prev;
    while( e!=null ) {
      if( hash == e.hash && (key == e.key || key.equals(e.key)) ) {
        // The head node has no predecessor, so the bin itself is pointed past it.
        if( prev == e )
          table[i] = e.next;
        else
          prev.next = e.next;
        // Xor is its own inverse, so this cancels the hash that put added.
        keyHashSum ^=e.hash;
        modCount++;
        size--;
        return e.value;
      } else {
        prev = e;
        e = e.next;
      }
    }

    return null;
  }
 
  
  /**
   * Returns no keys, clamped to 0..size, starting at a random entry and continuing in table order,
   * wrapping to the first entry after the last. The walk cycles through all entries and no is at
   * most size, so the keys are distinct.
   */
  public Collection getRandomKeys(int no) 
  {
    if( no>size ) no = size;
    if( no<0 ) no = 0;
    RingList res = new RingList(no);
    if( no==0 ) return res;
    
    HashNode s = randomEntry();
    for( int i=0 ; i<no ; i++ ) {
      res.append2(unmaskNull(s.key));
      s = nextEntry(s);
      if( s==null ) 
        s = firstEntry();
    }
    
    return res;
  }
  
  @Override public IMapIterator iterator_2() {
    return iterator();
  }

  /**
   * Empties every bin but keeps the table length and threshold; the hash xor returns to its seed,
   * so an emptied map hashes like a new one.
   */
  public void clear() {
    if( size==0 ) return;
    for( int i = 0; i < table.length ; i++ )
      table[i] = null;
    keyHashSum = 1052688;
    modCount++;
    size = 0;
  }
  
  public HashMap(int initialCapacity, float loadFactor) {
    // A threshold of at least 1 keeps the table non-empty, so indexFor never takes a modulo by
    // zero.
    threshold = Math.max(initialCapacity,1);
    this.loadFactor = loadFactor;
    table = new HashNode[capacityFor(threshold,loadFactor)];
  }
  
  /**
   * Returns the growth threshold, not the table length.
   */
  public int capacity() {
    return threshold;
  }
  
  /**
   * The bin count is at least cap and cap/loadFactor, forced odd: the defaults 13 and 0.75 give
   * (int)17.33 = 17, which is already odd.
   */
  private static final int capacityFor(int cap,float loadFactor) {
    return Math.max((int)(cap/loadFactor),cap)|1;
  }

  @Override public int keys(Object[] res) {
    return keys(res,0);
  }

  public Object getFirstValue() 
  {
    HashNode first = firstEntry();
    if(first==null) throw new NoSuchElementException();
    return first.value;
  }

  @Override public MMapIterator mapIterator() {
    return iterator();
  }

  /**
   * Returns the shared empty map or a singleton for zero or one entries, otherwise this map
   * itself.
   */
  public MapCollection fixMap() {
    if( size==0 ) return MapCollection.EMPTY;
    if( size==1 ) {
      HashNode head = firstEntry();
      return new SingletonMap(unmaskNull(head.key),head.value);
    }
    return this;
  }

  @Override public boolean isEmpty() {
    return size()==0;
  }

  public boolean containsAllKeys(Collection no) {
    IIterator lit = no.iterator();
    while( lit.hasNext() )
      if( !containsKey(lit.next()) )
        return false;
    return true;
  }
  
  /**
   * Builds fresh nodes holding the same key and value references and reuses the stored hashes, so
   * key hashCode is not called; size and the hash xor are copied directly.
   */
  public HashMap(HashMap m) {
    this(m.size,m.loadFactor);
    keyHashSum = m.keyHashSum;
    size = m.size;
    HashNode[] tab = m.table;
    for( int i=0 ; i<tab.length ; i++ )
      for( HashNode t=tab[i] ; t!=null ; t=t.next )
        table[indexFor(t.hash)] = new HashNode(t.key, t.hash, t.value, table[indexFor(t.hash)]);
  }

  /**
   * Same walk as keys(res, off), writing values, which are never masked.
   */
  public int values(Object[] res,int off) {
    int len = table.length, no=off;     
    for( int i=0 ; i<len ; i++ )
      for( HashNode c=table[i] ; c!=null ; c=c.next )
        res[no++] = c.value;
    
    if( size!=no-off )
      Asserts.check(false,"Probably concurrent error in hashmap. Expected "+size+" was "+(no-off)); 
    return size;
  }

  public HashMap(IMapIterator m) {
    // Sizes the table from the iterator's length before inserting.
    this(m.length());
    while( m.hasNext() )
      put(m.next(),m.currentValue());
  }

  /**
   * Shrinks the table to fit the current size; resize keeps the threshold at 4 or more.
   */
  public void trim() {
    if( capacity() > 4 )
      resize(size());
  }
  
  
  public HashMap() {
    this(13,0.75f);
  }

  public void putAllWeak(MapCollection m) 
  {
    IMapIterator it = m.mapIterator_2();
    while( it.hasNext() )
      putWeak(it.next(),it.currentValue());
  }

  @Override public int size() {return size;}
  
  @Override public IMapIterator mapIterator_2() {
    return mapIterator();
  }

  public void rehash() {
    // Grows the threshold by half: 13 gives 19, and then (int)(19/0.75) = 25 bins.
    resize(threshold * 3 / 2);
  }
  
	private Object unmaskNull(Object key)
	{
    return key==NULL_KEY ? null : key;
  }

 
  public int values(Object[] res) {
    return values(res,0);
  }

  public HashMap(MapCollection m) {
    this(m.mapIterator_2());
  }
  

  public HashMap(int mapSize) {
    this(mapSize,0.75f);
  }

  @Override public int hashCode() {
    return keyHashSum;
  }
  
	private Object maskNull(Object key)
	{
    return key == null ? NULL_KEY : key;
  }
	

  /**
   * An existing key has its value replaced in place, and the old value is returned. Otherwise a
   * new node is prepended to the bin, its hash is added to the xor, and the table grows once size
   * exceeds threshold.
   */
  @Override public Object put(Object key, Object value) 
  {
    key = maskNull(key);
    int hash = key.hashCode();
    int i = indexFor(hash);
    for( HashNode e=table[i] ; e!=null ; e=e.next ) {
      if( hash == e.hash && (key == e.key || key.equals(e.key)) ) {
        Object oldValue = e.value;
        e.value = value;
        return oldValue;
      }
    }

    table[i] = new HashNode(key,hash,value,table[i]);
    
    keyHashSum ^=hash; modCount++; size++;
    
    // With the default threshold of 13, the 14th distinct key triggers growth.
    if (size > threshold)
      rehash();
    
    return null;
  }

  @Override public Object getFirstKey() 
  {
		HashNode first = firstEntry();
    if(first==null) throw new NoSuchElementException();
    return unmaskNull(first.key);
  }
  


  public void removeAll(Collection keys) {
    IIterator it = keys.iterator();
    while( it.hasNext() )
      remove(it.next());
  }
 
  /**
   * Static accessors give other classes in this package the modification counter and the traversal
   * and null-masking helpers.
   */
  static int modCountOf(HashMap m) { return m.modCount; }
  static void setModCount(HashMap m, int c) { m.modCount = c; }
  static HashNode firstEntryOf(HashMap m) { return m.firstEntry(); }
  static HashNode nextEntryOf(HashMap m, HashNode n) { return m.nextEntry(n); }
  static Object unmaskNullOf(HashMap m, Object key) { return m.unmaskNull(key); }
  static int indexOf(HashMap m, int hash) { return m.indexFor(hash); }
}
