/*
 * Offers exactly one entry: hasNext is true until next or nextValue is called, then stays false,
 * while getValue returns the value at any time.
 */
package prirono.collect.util;

/**
 * Iterator designed to offer one key/value.
 */
public final class PairIterator implements IMapIterator {

    private final Object key;
    private Object value;
    /**
     * Set by both next and nextValue, so reading only the key also uses up the entry.
     */
    private boolean visited;


    public PairIterator( final Object key, final Object value ) {
        this.key = key;
        this.value = value;
        this.visited = false;
    }

    @Override
    public Object next() {
        visited = true;
        return key;
    }

    @Override
    public Object nextValue() {
        visited = true;
        return value;
    }

    @Override
    public boolean hasNext() {
        return !visited ;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public int size() {
        return 1;
    }

}
