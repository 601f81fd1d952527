/*
 * Heap entries carry their own key, value, array index and heap, and setIndex and setHeap let the
 * heap record where each entry sits.
 */
package prirono.util;

/**
 * Element of a LocatorHeap that knows its own position, so it can be found, updated and removed
 * in logarithmic time. The heap orders locators by key.
 */
public interface Locator {
    /**
     * Keys are plain Objects; how two of them compare is left to the heap.
     */
    Object getKey();

    /** Returns the previous key. */
    Object setKey(Object key);

    Object getValue();

    void setValue(Object value);

    int getIndex();

    void setIndex(int index);

    /** True if the locator is in the given heap; null asks whether it is in no heap. */
    boolean isInHeap(Object heap);

    void setHeap(Object heap);
}
