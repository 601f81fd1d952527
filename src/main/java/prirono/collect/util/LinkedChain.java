package prirono.collect.util;

import java.util.NoSuchElementException;

import prirono.util.CharArrayBuilder;

/**
 * Circular doubly linked list: head.prev is the last node, so both ends are reached in constant
 * time.
 */
public final class LinkedChain implements BaseCollection {

    /**
     * Head of the list. Head.prev is the tail of the list.
     */
    private Node head = null;
    private int size = 0;
    private int modCount = 0;
    /**
     * Pool of unlinked nodes reused by obtainNode to cut allocation; chained through next only.
     */
    private Node freeList = null;
    private int freeCount = 0;
    private final int maxFree = 128 ;
    private final int minFree = 8 ;

    public LinkedChain() {
    }

    /**
     * Insert element at the Head
     */
    public void addFirst( final Object value ) {
        final Node newNode = obtainNode( value );
        if ( head == null ) {
            initSingle( newNode );
        } else {
            // Splices the node between the old tail and old head, then makes it the head.
            newNode.next = head;
            newNode.prev = head.prev;
            head.prev.next = newNode;
            head.prev = newNode;
            head = newNode;
        }
    }

    /**
     * Frees and cleans up the node for reuse
     */
    private final void recycle( final Node node ) {
        // Keeps at least minFree nodes pooled, more only while freeCount is below size/maxFree;
        // otherwise the node is left to the collector.
        if ( ( freeCount < minFree ) || ( freeCount < ( size / maxFree ) ) ) {
            freeCount++;
            node.next = freeList;
            node.prev = null;
            // Cleared so a pooled node does not keep the removed value reachable.
            node.value = null;
            freeList = node;
        }
    }

    /**
     * Sets head, since the list is empty.
     *
     * @pre( head==null ) Link as first and only element in list
     */
    private boolean initSingle( final Node newNode ) {
        head = newNode;
        newNode.next = newNode;
        newNode.prev = newNode;
        return true;
    }

    /**
     * Updates count and takes a Node from the pool or allocates a new one
     */
    private final Node obtainNode( final Object value ) {
        // Counts the element here, so every caller must link the returned node into the ring.
        modCount++ ;
        size++ ;
        Node result ;
        if ( freeCount == 0 ) {
            result = new Node( value );
        } else {
            result = freeList ;
            freeList = freeList.next ;
            freeCount-- ;
            result.value = value;
        }
        return result ;
    }

    /**
     * Updates count and returns the Node to the pool
     */
    private final void removeNode( final Node ptr ) {
        modCount++ ;
        size-- ;
        // The last node leaves an empty list; its stale links do not matter as it is only pooled
        // or dropped.
        if ( size == 0 ) {
            head = null ;
        } else {
            // Remove the node
            ptr.prev.next = ptr.next ;
            ptr.next.prev = ptr.prev ;

            // Remove the pointer
            if ( head == ptr ) {
                // Removing the head makes its successor the new head so head.prev still points at
                // the tail.
                head = head.next ;
            }
        }

        // Put the ptr to the free list
        recycle( ptr );

    }

    private final Node findNode( final Object element ) {
        Node result = head;
        int i = 0 ;
        if ( element == null ) {
            // Walks size nodes at most, since the ring has no null terminator to stop at.
            while ( i < size ) {
                if ( result.value == null ) {
                    return result;
                }
                i++ ;
                result = result.next ;
            }
        } else {
            while ( i < size ) {
                // Identity is checked first; equals is called on the searched element, not the
                // stored value.
                if ( ( element == result.value ) || element.equals( result.value ) ) {
                    return result;
                }
                i++ ;
                result = result.next ;
            }
        }

        return null;
    }

    /**
     * Append a value.
     *
     * @param newValue New element
     */
    @Override
    public void add( final Object newValue ) {
        append2( newValue );
    }

    public int copyInto( final Object[] out, int start ) {
        Node list = head;
        // Iterate if bigger than 0
        for ( int i = 0; i < size; i++ ) {
            out[start] = list.value;
            list = list.next;
            start++;
        }
        return size;
    }

    @Override
    public Object[] keys() {
        final Object[] elements = new Object[size];
        copyInto( elements, 0 );
        return elements;
    }

    /**
     * Remove the given object
     *
     * @return True if this object changed etc
     */
    public boolean removeElement( final Object o ) {
        final Node needle = findNode( o );
        if ( needle == null ) {
            return false;
        } else {
            removeNode( needle );
            return true;
        }
    }

    @Override
    public String toString() {
        if ( size == 0 ) {
            return "{}" ;
        } else {
            final CharArrayBuilder buffy = new CharArrayBuilder();
            Node list = head;
            buffy.appendChar2( '{' );
            // Appends all but the last with a trailing comma so the output has no dangling
            // separator.
            for ( int i = 0; i < ( size - 1 ); i++ ) {
                buffy.appendObject( list.value );
                buffy.appendChar2( ',' );
                list = list.next;
            }
            buffy.appendObject( list.value );
            buffy.appendChar2( '}' );
            return buffy.toString();
        }
    }


    /**
     * @return The last element in this list.
     */
    @Override
    public Object getLast() {
        if ( size == 0 ) {
            throw new NoSuchElementException();
        } else {
            return head.prev.value;
        }
    }

    /**
     * @return Iterator
     */
    @Override
    public ObjIterator newIterator() {
        return isEmpty() ? SetIterator.EMPTY : new LinkedChainIterator( this, 0 );
    }


    private Node nodeAt( final int index ) {
        if ( ( index >= size ) || ( index < 0 ) ) {
            throw new IndexOutOfBoundsException( "Linkedlist does not have an entry " + index + ". Size is " + size );
        }
        Node result = head;
        // Walks forward for the first half and backward via prev for the rest. Example: size 10,
        // index 8 takes 2 backward steps.
        if ( index <= ( size >>> 1 ) ) {
            for ( int i = 0; i < index; i++ ) {
                result = result.next;
            }
            return result;
        }
        for ( int i = 0, shifts = size - index; i < shifts; i++ ) {
            result = result.prev;
        }
        return result;
    }

    @Override
    public boolean addAll( final Collection col ) {
        final IIterator iter = col.iterator();
        while ( iter.hasNext() ) {
            append2( iter.next() );
        }
        // Returns true even when col was empty.
        return true;
    }

    /**
     * @return True if this object changed etc
     */
    public boolean appendList( final LinkedChain second ) {
        boolean result = false;
        Node curr = second.head;
        // Iterate if bigger than 0
        for ( int i = 0, n = second.size; i < n; i++ ) {
            append2( curr.value );
            curr = curr.next;
        }
        result = second.size != 0 ;
        return result;

    }

    @Override
    public int keys( final Object[] entries ) {
        return copyInto( entries, 0 );
    }

    /**
     * Links elements to tail
     *
     * @return True if this object changed etc
     */
    private boolean linkLast( final Node newNode ) {
        if ( head == null ) {
            return initSingle( newNode );
        }
        newNode.next = head;
        newNode.prev = head.prev;
        head.prev = newNode;
        // newNode.prev is the old tail, so this links the old tail to the new node.
        newNode.prev.next = newNode;
        return true;
    }

    /**
     * @return True if this object changed etc
     */
    @Override
    public boolean append2( final Object value ) {
        return linkLast( obtainNode( value ) );
    }

    @Override
    public boolean containsKey( final Object other ) {
        final boolean result = findNode( other ) != null;
        return result;
    }

    /**
     * Removes element in list.
     *
     * @return The element in the list.
     */
    public Object removeAt( final int index ) {
        final Node removedNode = nodeAt( index );
        final Object result = removedNode.value;
        removeNode( removedNode );
        return result;
    }

    /**
     * @return Length of list
     */
    @Override
    public int size() {
        return size ;
    }

    /**
     * @return True if empty
     */
    @Override
    public boolean isEmpty() {
        return size == 0 ;
    }

    @Override
    public Object get( final int index ) {
        return nodeAt( index ).value;
    }

    @Override
    public IIterator iterator() {
        return newIterator();
    }

    @Override
    public Object getFirstKey() {
        if ( size == 0 ) {
            throw new NoSuchElementException();
        }
        return head.value;
    }

    static int sizeOf( final LinkedChain l ) {
        return l.size;
    }

    static int modCountOf( final LinkedChain l ) {
        return l.modCount;
    }

    /**
     * @return Node at pos. Warning very expensive to find.
     */
    static Node nodeAtIndex( final LinkedChain l, final int pos ) {
        return l.nodeAt( pos );
    }

    /**
     * Unlinks non-null node x.
     *
     * @param x Node to unlink
     */
    static void unlinkNode( final LinkedChain l, final Node x ) {
        l.removeNode( x );
    }

    public Object removeFirst() {
        if ( size == 0 ) {
            throw new NoSuchElementException();
        } else {
            return removeAt( 0 );
        }
    }

}
