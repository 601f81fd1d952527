package prirono.collect.util;

import java.util.NoSuchElementException;

import prirono.Asserts;

/**
 * Iterator over a RingList.
 */
public final class RingListIterator implements ObjIterator {

    final RingList owner;

    /**
     * True before the first next and right after takeCurrent; then index names the next element to
     * return, not the current one.
     */
    private boolean fresh;
    private Object current;
    private int index;
    private int expectedModCount;

    /**
     * @param start The first index to be returned
     */
    public RingListIterator( final RingList pl, final int start ) {
        this.owner = pl;
        fresh = true;
        current = null;
        index = start;
        expectedModCount = RingList.modCountOf( pl );
    }

    @Override
    public Object takeCurrent() {
        checkConcurrent();
        if ( fresh ) {
            // The first element not taken yet. Calmly return element without removing
            return current;
        } else {
            fresh = true;
            // An element is removed. First store current
            this.current = owner.peekAt( index );
            // Then remove it. We should now be on next
            owner.removeAt( index );
            // Restore mod count
            expectedModCount = RingList.modCountOf( owner );
            return current;
        }
    }

    @Override
    public Object next() {
        checkConcurrent();
        Object result;
        if ( fresh ) {
            // Fresh state returns the element at index itself; later calls advance first.
            if ( index < RingList.sizeOf( owner ) ) {
                fresh = false;
                this.current = null ;
                result = owner.peekAt( index );
            } else {
                throw new NoSuchElementException();
            }
        } else {
            if ( index < RingList.sizeOf( owner ) ) {
                index++;
                result = owner.peekAt( index );
            } else {
                throw new NoSuchElementException();
            }
        }
        return result;
    }

    private void checkConcurrent() {
        if ( expectedModCount != RingList.modCountOf( owner ) ) {
            // A mismatch is only logged; iteration carries on over the changed list.
            Asserts.assertLogged( false, "Concurrent error. Version is " + RingList.modCountOf( owner ) + " expected " + expectedModCount + ". Size=" + RingList.sizeOf( owner ) + ". Index=" + index );
        }
    }

    /**
     * Test if the current index is not the last element in list
     *
     * @return True if we can switch to next
     */
    @Override
    public boolean hasNext() {
        checkConcurrent();
        if ( fresh ) {
            return index < RingList.sizeOf( owner );
        } else {
            // Once an element was returned, index still points at it, so one more is needed beyond
            // it.
            return index + 1 < RingList.sizeOf( owner );
        }
    }

    /**
     * @return Current size
     */
    @Override
    public int size() {
        return RingList.sizeOf( owner );
    }

}
