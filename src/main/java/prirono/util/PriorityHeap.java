/*
 * Keeps elements in an array as an implicit binary tree whose root, index 0, is the least by the
 * comparator. offer moves larger parents down until the new key fits, and poll removes the root
 * and sinks the former last element from the top. Both share size and heap, and the array grows
 * before each insertion.
 */
package prirono.util;

/**
 * A binary minimum heap ordered by an ObjectComparator:
 * poll() returns the minimum element first.
 * If a maximum heap is required, then use this class
 * with an ObjectComparator that inverts the comparison.
 */
public final class PriorityHeap {
    /** Number of elements in the heap */
    protected int size = 0;

    protected Object[] heap;

    /** A comparator that defines the sort-order */
    protected final prirono.collect.util.ObjectComparator comparator;

    /**
     * Grows to the larger of the needed size and about one and a half times the old length, e.g. 4
     * full slots plus 1 gives max(5, 7) = 7.
     */
    private void ensureHeapCapacity(int moreElements) {
        if (size + moreElements > heap.length) {
            Object[] newElements = new Object[Math.max(size + moreElements, heap.length * 3 / 2 + 1)];
            System.arraycopy(heap, 0, newElements, 0, heap.length);
            heap = newElements;
        }
    }

    public PriorityHeap(prirono.collect.util.ObjectComparator comparator, int initialSize) {
        this.heap = new Object[initialSize > 0 ? initialSize : 1];
        this.comparator = comparator;
    }

    /**
     * Moves the hole at elevator downwards, pulling up the smaller child; on a tie the right child
     * is taken. The loop stops once elevating is not larger than that child, and elevating fills
     * the last hole.
     */
    private void siftDown(int elevator, Object elevating) {
        while (true) {
            int child = leftChildIndex(elevator);
            if (child < size) {
                int rightChild = rightChildIndex(elevator);
                if (rightChild < size && comparator.compare(heap[child], heap[rightChild]) >= 0) child = rightChild;
                if (comparator.compare(elevating, heap[child]) <= 0) break;
                heap[elevator] = heap[child];
                elevator = child;
            }
            else break;
        }
        heap[elevator] = elevating;
    }

    public void offer(Object key) {
        int elevator;
        ensureHeapCapacity(1);
        int child = size++;

        while (true) {
            if (child > 0) {
                elevator = parentIndex(child);
                // Equal keys stop the climb, so a new key stays below an equal parent.
                if (comparator.compare(key, heap[elevator]) >= 0) break;
                heap[child] = heap[elevator];
                child = elevator;
            }
            else break;
        }
        heap[child] = key;
    }

    protected final int parentIndex(int kid) { return (kid - 1) / 2; }
    public Object poll() {
        if (size < 1) return null;
        Object result = heap[0];
        size--;
        siftDown(0, heap[size]);
        heap[size] = null;
        return result;
    }
    protected final int rightChildIndex(int parent) { return parent * 2 + 2; }
    protected final int leftChildIndex(int parent) { return parent * 2 + 1; }
}
