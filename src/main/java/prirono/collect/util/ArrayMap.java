/*
 * Keeps key/value pairs in two parallel RingLists, where position i of keys pairs with position i
 * of values, so lookups are linear scans by equals. put, putEntries and remove change both lists
 * at the same index. appendTo and toString walk the two lists together by index. ArrayMapIterator
 * reaches both lists through keysOf and valuesOf to read or remove entries in place.
 */
package prirono.collect.util;

import prirono.util.CharArrayBuilder;
import prirono.util.TextAppender;
import prirono.util.TextBuilder;
import prirono.util.ByteStream;
import prirono.Copyable;

/**
 * A map implementation that uses two lists internal.
 */
public final class ArrayMap implements KeyedCollection, ByteStream, TextAppender, Copyable {

    /**
     * This list and values has the same size
     */
    private final RingList keys ;
    /**
     * Same length and order as keys; any change to one list must be made at the same index in the
     * other.
     */
    private final RingList values ;


    public ArrayMap() {
        this( 4 );
    }

    public ArrayMap( final int size ) {
        keys = new RingList( size );
        values = new RingList( size );
    }

    /**
     * @return Map iterator that iterates entries.
     */
    @Override
    public MMapIterator mapIterator() {
        return new ArrayMapIterator( this );
    }

    @Override
    public void putAll( final MapCollection ll ) {
        if ( ll != null && !ll.isEmpty() ) {
            putEntries( ll.entryIterator() );
        }
    }

    public void putEntries( final IMapIterator entries ) {
        while ( entries.hasNext() ) {
            // next() advances and returns the key, then getValue() reads the value of that same
            // entry, so the two calls must stay in this order.
            keys.append2( entries.next() );
            values.append2( entries.getValue() );
        }
    }

    @Override
    public IMapIterator pairIterator() {
        return iterator();
    }

    @Override
    public TextBuilder appendTo( final TextBuilder buffy ) {
        buffy.appendChar( '{' );
        for ( int i = 0; i < keys.size(); i++ ) {
            if ( i != 0 ) {
                buffy.appendChar( ',' );
            }
            buffy.appendObject( keys.get( i ) ).appendChar( '=' ).appendObject( values.get( i ) );
        }
        buffy.appendChar( '}' );
        return buffy ;
    }

    @Override
    public Object put( final Object key, final Object value ) {
        // Appends without checking for the key, so a repeated key adds a second pair that get and
        // remove never reach while the earlier pair exists; always returns null.
        keys.append2( key );
        values.append2( value );
        return null;
    }

    @Override
    public Object get( final Object key ) {
        final int index = keys.indexOf( key );
        // A null result means either that no such key exists (index -1) or that the stored value
        // is null.
        return index < 0 ? null : values.get( index );
    }

    @Override
    public Object remove( final Object key ) {
        final int index = keys.indexOf( key );
        Object result;
        if ( index < 0 ) {
            result = null;
        } else {
            keys.removeAt( index );
            result = values.removeAt( index );
        }
        return result;
    }

    @Override
    public boolean isEmpty() {
        return keys.isEmpty();
    }

    @Override
    public Object getFirstKey() {
        return keys.getFirstKey();
    }

    @Override
    public MMapIterator iterator() {
        return new ArrayMapIterator( this );
    }

    @Override
    public boolean containsKey( final Object key ) {
        return keys.containsKey( key );
    }

    @Override
    public int size() {
        return keys.size();
    }

    @Override
    public IMapIterator entryIterator() {
        return mapIterator();
    }

    @Override
    public String toString() {
        // Sizes the buffer at 32 chars per entry, so 3 entries start with a capacity of 96.
        return appendTo( new CharArrayBuilder( keys.size() * 32 ) ).toString();
    }

    @Override
    public int keys( final Object[] into ) {
        return keys.keys( into );
    }

    /**
     * @return Array with keys
     */
    @Override
    public Object[] keys() {
        return keys.keys() ;
    }

    /**
     * Access all keys
     *
     * @return All keys
     */
    static RingList keysOf( final ArrayMap cl ) {
        return cl.keys ;
    }

    /**
     * Access all values
     *
     * @return All values
     */
    static RingList valuesOf( final ArrayMap cl ) {
        return cl.values ;
    }

}
