package prirono.collect.util;

import java.util.NoSuchElementException;

import prirono.Asserts;

/**
 * A iterator over a linked list.
 */
public final class LinkedChainIterator implements ObjIterator {

    /**
     * Linked list that owns this Iterator
     */
    final LinkedChain owner;

    /**
     * True at start and after takeCurrent; then index names the next entry to return.
     */
    private boolean fresh;
    private Object current;
    private int expectedModCount;
    private int index;
    /**
     * Next entry that shall be returned in the Iterator.
     */
    private Node node;


    public LinkedChainIterator( final LinkedChain list, final int start ) {
        owner = list;
        fresh = true;
        current = null;
        expectedModCount = LinkedChain.modCountOf( list );
        // Set the node at the given position
        if ( LinkedChain.sizeOf( list ) == 0 ) {
            index = 0;
            node = null;
        } else {
            if ( start >= 0 ) {
                index = start ;
                node = LinkedChain.nodeAtIndex( list, index );
            } else {
                // Start is negativ. Count it from the end of the list
                index = LinkedChain.sizeOf( list ) + start + 1;
                if ( index == LinkedChain.sizeOf( list ) ) {
                    node = LinkedChain.nodeAtIndex( list, 0 );
                } else {
                    node = LinkedChain.nodeAtIndex( list, index );
                }
            }
        }
    }

    @Override
    public Object takeCurrent() {
        // This operation on the iterator does not cause index to move forward
        if ( fresh ) {
            // The first element not taken yet. Calmly return element without removing
            return current;
        } else {
            fresh = true;
            Object result;
            // An element is removed. First store current
            this.current = node.value;
            // Then remove the node before. We should now be on next
            final Node oldPtr = node;
            // Step to the successor before unlinking, as the iterator must continue from the node
            // that took the removed one's place.
            node = node.next;
            LinkedChain.unlinkNode( owner, oldPtr );
            // Restore mod count
            expectedModCount = LinkedChain.modCountOf( owner );
            result = current;
            return result;
        }
    }

    @Override
    public Object next() {
        checkConcurrent();
        Object result;
        // hasNext throws nothing, so a finished iterator reaches NoSuchElementException here.
        if ( hasNext() ) {
            if ( fresh ) {
                // This is the _new first_ access. Current have to be nulled out
                // Otherwise we will return a wrong value.
                fresh = false;
                // Cleared so a takeCurrent before the next removal does not return a value taken
                // earlier.
                current = null ;
                result = node.value;
            } else {
                index++;
                node = node.next;
                result = node.value;
            }
        } else {
            throw new NoSuchElementException();
        }
        return result;
    }

    private void checkConcurrent() {
        if ( expectedModCount != LinkedChain.modCountOf( owner ) ) {
            Asserts.assertLogged( false, "Concurrent error in LinkedList, got " + LinkedChain.modCountOf( owner ) + " expected " + expectedModCount + " after " + index );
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
            return index < LinkedChain.sizeOf( owner );
        } else {
            // Not at first element. We check if there are
            // more elements
            return index + 1 < LinkedChain.sizeOf( owner );
        }
    }

    /**
     * @return Current list size
     */
    @Override
    public int size() {
        return LinkedChain.sizeOf( owner );
    }

}
