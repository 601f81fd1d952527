package prirono.collect.util;

import java.util.NoSuchElementException;

/**
 * Iterator for map.
 */
public final class ArrayMapIterator implements MMapIterator {

    private Object currentKey;
    private Object currentValue;
    final ArrayMap owner;
    private int index;
    /**
     * True before the first advance and after takeCurrent; then index names the next entry and the
     * current pair is cached.
     */
    private boolean atValue;

    public ArrayMapIterator( final ArrayMap owner ) {
        this.owner = owner;
        index = 0 ;
        atValue = true ;
    }

    private void advance() throws NoSuchElementException {
        if (!hasNext() ) {
            throw new NoSuchElementException();
        } else {
            if ( atValue ) {
                // First access after start or removal. Forget the removed entry
                atValue = false ;
                currentKey = null;
                currentValue = null ;
            } else {
                index++;
            }
        }
    }

    @Override
    public Object nextValue() {
        advance();
        return getValue();
    }

    @Override
    public Object takeCurrent() {
        // This operation on the iterator does not cause index to move forward
        if ( atValue ) {
            // The first element not taken yet. Calmly return element without removing
            return currentValue;
        } else {
            atValue = true ;
            // Keys and values are removed at the same index to keep both lists aligned.
            currentKey = ArrayMap.keysOf( owner ).removeAt( index );
            currentValue = ArrayMap.valuesOf( owner ).removeAt( index  );
            // The result is the value
            return currentValue;
        }
    }

    @Override
    public boolean hasNext() {
        if ( atValue ) {
            return index < ArrayMap.keysOf( owner ).size();
        } else {
            // Not at first element. We check if there are
            // more elements
            return index + 1 < ArrayMap.keysOf( owner ).size();
        }
    }

    public Object getKey() {
        return atValue ? currentKey : ArrayMap.keysOf( owner ).get( index );
    }

    @Override
    public Object getValue() {
        return atValue ? currentValue : ArrayMap.valuesOf( owner ).get( index );
    }

    @Override
    public int size() {
        return ArrayMap.keysOf( owner ).size();
    }

    @Override
    public Object next() {
        advance();
        return getKey();
    }

}
