package prirono.collect.util;

import java.util.NoSuchElementException;

import prirono.Asserts;
import prirono.Copyable;
import prirono.util.ByteArrays;
import prirono.util.ByteStream;

/**
 * List that keeps its elements in a ring buffer.
 */
public final class RingList implements BaseCollection, ByteStream, Copyable {
    /**
     * Bumped by every structural change; RingListIterator compares it to detect changes made
     * behind its back.
     */
    private int modCount = 0;

    /**
     * The tail part of the array is behind the head part.
     * The are two cases, one is when head > tail and the other is opposite.
     */
    protected Object[] elements;
    /**
     * Physical slot where the next appended element goes; equals head when the list is empty or
     * exactly full.
     */
    private int tail;
    /**
     * Physical slot of the first element. Elements occupy head, head+1, ... wrapping past the
     * array end to 0, for size slots.
     */
    private int head;
    /**
     * Number of stored elements; head and tail alone cannot tell empty from full, so this is kept
     * separately.
     */
    private int size;

    public RingList() {
        this(30);
    }

    public RingList(final int initialSize) {
        this(initialSize, false);
    }

    public RingList(final int initialSize, final boolean doubleSizedArray) {
        if (initialSize < 0) {
            Asserts.check(false, "Arraylist must be initialized with at least 0 elements. Was " + initialSize);
        }
        if (initialSize == 0) {
            // A zero-capacity list shares one empty array; ensureCapacity replaces it on the first
            // add, so it is never written to.
            elements = ByteArrays.EMPTY_OBJECTS;
        } else {
            if (doubleSizedArray) {
                elements = new Object[initialSize];
            } else {
                elements = new Object[initialSize];
            }
        }
        // Empty ring starts at slot 0 so a later resize copies nothing.
        tail = head = size = 0;
    }

    /**
     * Start a new list with the elements from an array.
     */
    public RingList(final Object[] array, final boolean copy) {
        // Uses the whole array as initial content; with copy false the caller's array becomes the
        // backing store.
        this(array, 0, array.length, copy);
    }

    /**
     * Start a new list with the elements from an array.
     */
    public RingList(final Object[] array, final int startIdx, final int initialSize, final boolean makeLocalCopy) {
        if (array == null) {
            Asserts.check(false, "Arraylist created with nullpointer.");
        }
        if (startIdx < 0) {
            Asserts.check(false, "Arraylist must be with a positiv offset.");
        }
        if (initialSize < 0) {
            Asserts.check(false, "Arraylist cannot be initialized with a negative size of elements");
        }
        if (makeLocalCopy) {
            elements = new Object[initialSize];
            // Only initialSize slots are copied, so the new array is exactly full and the first
            // add resizes.
            System.arraycopy(array, startIdx, elements, 0, initialSize);
            head = 0;
        } else {
            elements = array;
            // Without a copy the ring starts at startIdx inside the caller's array and any later
            // writes land in it until a resize.
            head = startIdx;
        }
        tail = head;
        // Sets tail to head + initialSize, wrapped once, and size to initialSize. Example: length
        // 10, startIdx 7, initialSize 5 gives tail 2.
        extendTail(initialSize);
    }

    /**
     * Start a new list with all elements from the given collection.
     */
    public RingList(final Collection coll) {
        elements = new Object[coll.size()];
        // The array is sized to the collection, so the list starts full and tail wraps back to 0.
        coll.keys(elements);
        extendTail(coll.size());
    }


    /**
     * Moves tail forward with a single wrap; the caller must already have ensured room for
     * extension elements.
     */
    private void extendTail(final int extension) {
        modCount++;
        tail += extension;
        // One subtraction suffices because extension never exceeds the array length after
        // ensureCapacity.
        if (tail >= elements.length) {
            tail -= elements.length;
        }
        size += extension;
    }

    /**
     * @return The slot of the element that was the last one
     */
    private int retractTail(final int shrink) {
        modCount++;
        tail -= shrink;
        if (tail < 0) {
            tail += elements.length;
        }
        size -= shrink;
        // After the retreat tail points at the slot of the old last element, which the caller
        // reads and clears.
        final int lastIdx = tail;

        if (size == 0) {
            // An empty ring is reset to slot 0 so later appends start at the array start.
            head = tail = 0;
        }
        return lastIdx;
    }

    /**
     * Moves head back by shrink slots with a single wrap; room must be ensured first.
     */
    private void prependSlots(final int shrink) {
        modCount++;
        head -= shrink;
        if (head < 0) {
            head += elements.length;
        }
        size += shrink;
    }

    /**
     * Moves head forward after the caller has cleared the slot being dropped.
     */
    private void dropHead(final int shrink) {
        modCount++;
        head += shrink;
        if (head >= elements.length) {
            head -= elements.length;
        }
        size -= shrink;

        if (size == 0) {
            head = tail = 0;
        }
    }

    public Object removeFirst() {
        if (size == 0) {
            throw new NoSuchElementException();
        } else {
            final Object first = elements[head];
            // Cleared so the ring does not keep the removed object reachable.
            elements[head] = null;
            dropHead(1);
            return first;
        }
    }

    /**
     * @return True if this object changed etc
     */
    @Override
    public boolean append2(final Object value) {
        // Must run before writing at tail, since a full ring has tail == head and would overwrite
        // the first element.
        ensureCapacity(1);
        elements[tail] = value;
        extendTail(1);
        return true;
    }

    public boolean addAllFrom(final IndexedSource col) {
        if (col == null || col.isEmpty()) {
            return false;
        }
        // Room is reserved once up front, so the per-element extendTail calls never need to
        // resize.
        ensureCapacity(col.size());
        for (int i = 0, sz = col.size(); i < sz; i++) {
            elements[tail] = col.get(i);
            extendTail(1);
        }
        return true;
    }


    /**
     * Add an array of elements to this list.
     *
     * @return True if changed - i.e. one or more elements were added.
     */
    public boolean addAllArray(final Object[] values) {
        if (values == null || values.length == 0) {
            return false;
        }
        ensureCapacity(values.length);
        // Copy up to the end of the element array
        final int increment = Math.min(values.length, elements.length - tail);
        System.arraycopy(values, 0, elements, tail, increment);
        if (values.length > increment) {
            // The remaining values wrap around to the start of the element array
            System.arraycopy(values, increment, elements, 0, values.length - increment);
        }
        extendTail(values.length);
        return true;
    }

    /**
     * Writes the elements in logical order starting at out[index] and returns the count; out must
     * have room for size slots from index.
     */
    public int copyInto(final Object[] out, final int index) {
        if (out == null) {
            Asserts.check(false, "toArray called with nullpointer");
        }
        // Copy the internal array at least to end, plus portion from start to tail
        final int increment = Math.min(size, elements.length - head);
        System.arraycopy(elements, head, out, index, increment);
        if (increment != size) {
            System.arraycopy(elements, 0, out, index + increment, size - increment);
        }
        return size;
    }

    public void addFirst(final Object v) {
        // Capacity first: resize resets head to 0, so prependSlots then wraps head to the last
        // slot.
        ensureCapacity(1);
        prependSlots(1);
        elements[head] = v;
    }

    /**
     * Concatenate the 2 list. Will remove all elements from the given list
     */
    public void appendRing(final RingList l2) {
        // Reserves room once; l2 is drained from its front, so order is kept and l2 ends empty.
        ensureCapacity(l2.size());
        while (l2.size() > 0) {
            add(l2.removeFirst());
        }
    }

    /**
     * Remove the last element.
     */
    public Object removeLast() {
        if (size == 0) {
            throw new NoSuchElementException();
        } else {
            // retractTail may reset head and tail to 0 when the list empties, but lastIdx is
            // captured before that.
            final int lastIdx = retractTail(1);
            final Object last = elements[lastIdx];
            elements[lastIdx] = null;
            return last;
        }
    }

    /**
     * Increase the capacity of this instance, if necessary,
     * to ensure that it can hold the given number of additional elements.
     */
    private void ensureCapacity(final int increase) {
        if (size + increase > elements.length) {
            // Grows by at least half, or to size plus twice the request if larger. Example: length
            // 30, size 30, increase 1 gives 45.
            final int newLength = Math.max((elements.length * 3) / 2, size + increase * 2);
            resize(newLength);
        }
    }

    /**
     * Copies the elements in logical order to the start of a new array, so afterwards head is 0
     * and tail equals size.
     */
    private void resize(final int newCapacity) {
        final Object[] newArr = new Object[newCapacity];
        final int increment = Math.min(size, elements.length - head);
        System.arraycopy(elements, head, newArr, 0, increment);

        if (increment != size) {
            System.arraycopy(elements, 0, newArr, increment, size - increment);
        }
        head = 0;
        // When the new capacity equals size, tail equals the array length here and is not wrapped.
        tail = size;
        elements = newArr;
    }

    /**
     * Clear the array
     */
    public void clear() {
        if (size != 0) {
            // Destroy elements to avoid memory leaks
            int maxTail = head + size;   // End of the elements, may be past the array end
            // maxTail past the array end means the ring wraps; the slots from head to the end are
            // cleared here and 0..tail separately.
            final int outerEnd = Math.min(elements.length, maxTail);
            if (elements.length < maxTail) {
                // Destroy the elements to tail
                for (int i = 0; i < tail; i++) {
                    elements[i] = null;
                }
            }
            for (int i = head; i < outerEnd; i++) {
                elements[i] = null;
            }
            tail = head = size = 0;
            modCount++;
        }
    }
    /**
     * Equality
     */
    @Override
    public boolean equals(final Object other) {
        if (other instanceof RingList) {
            final RingList col = (RingList) other;
            if (size == col.size()) {
                for (int i = 0; i < size; i++) {
                    final Object a = get(i);
                    final Object b = col.get(i);
                    if (!(a == null ? b == null : a.equals(b))) {
                        return false;
                    }
                }
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int hash = 1;
        for (int i = 0; i < size; i++) {
            final Object a = elements[physicalIndex(i)];
            hash = 31 * hash + (a == null ? 0 : a.hashCode());
        }
        return hash;
    }

    @Override
    public Object get(final int index2) {
        // Bounds are checked against the logical size, not the array length.
        if (index2 < 0 || index2 >= size) {
            throw new IndexOutOfBoundsException(index2 + " of " + size + " (" + head + ")");
        } else {
            return elements[physicalIndex(index2)];
        }
    }

    @Override
    public boolean containsKey(final Object other) {
        final boolean result = indexOfFrom(0, other) >= 0;
        return result;
    }

    /**
     * Maps a logical position to an array slot with one wrap; valid for 0 <= index2 <
     * elements.length.
     */
    private int physicalIndex(final int index2) {
        final int index = head + index2;
        return index >= elements.length ? index - elements.length : index;
    }

    /**
     * Inverse of physicalIndex: the distance from head to the slot, wrapped once.
     */
    private int logicalIndex(final int index3) {
        int index2 = index3 - head;
        if (index2 < 0) {
            index2 += elements.length;
        }
        return index2;
    }

    public Object removeAt(final int index) {
        Object result;
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(index + " of " + size);
        } else {
            // Quick optimize, removeLast is cheaper
            if (index == size) {
                result = removeLast();
            } else if (index == 0) {
                result = removeFirst();
            } else {

                // All other cases, we have to take the index
                final int privIdx = physicalIndex(index);
                result = elements[privIdx];
                elements[privIdx] = null;
                // Now we have to find the fastest way to move the elements. The head or the tail.
                // Take the smallest first
                if (index < size / 2) {
                    // Slide everything between head and index right
                    if (head < privIdx) {
                        // Head to index is in one sequence
                        // Slide data  from head to index right.
                        System.arraycopy(elements, head, elements, head + 1, index);
                    } else {
                        // Its split. Start by sliding the part from the array start to index
                        System.arraycopy(elements, 0, elements, 1, privIdx);
                        // Now move the last slot of the array to the first
                        elements[0] = elements[elements.length - 1];
                        // Split again. Now the part from head to end
                        if (head != elements.length - 1) {
                            System.arraycopy(elements, head, elements, head + 1, elements.length - head - 1);
                        }
                    }
                    // Clean up the head
                    elements[head] = null;
                    // The slot at head was emptied by the right shift, so the head just moves one
                    // forward.
                    dropHead(1);
                } else {
                    // It is faster to slide everything left.
                    // Move everything from index to tail.
                    final int indexFromEnd = size - index;
                    // True when index..tail sits in one unwrapped run, so a single left shift
                    // closes the gap.
                    if (tail - indexFromEnd >= 0) {
                        System.arraycopy(elements, tail - indexFromEnd + 1, elements, tail - indexFromEnd, indexFromEnd - 1);
                    } else {
                        // Start by cleaning up the end of the element array
                        System.arraycopy(elements, privIdx + 1, elements, privIdx, elements.length - privIdx - 1);
                        // Move the start of the array to the end
                        if (tail != 0) {
                            // The element at slot 0 moves across the wrap into the last slot
                            // before the start of the array shifts left.
                            elements[elements.length - 1] = elements[0];
                            System.arraycopy(elements, 1, elements, 0, tail - 1);
                        }
                    }
                    // Fix the tail
                    elements[retractTail(1)] = null;
                }

            }
        }
        return result;
    }

    @Override
    public void add(final Object value) {
        append2(value);
    }

    @Override
    public Object getFirstKey() {
        if (size == 0) {
            throw new NoSuchElementException();
        } else {
            return elements[head];
        }
    }

    @Override
    public Object getLast() {
        if (size == 0) {
            throw new NoSuchElementException();
        } else {
            return elements[physicalIndex(size - 1)];
        }
    }

    @Override
    public IIterator iterator() {
        return newIterator();
    }

    @Override
    public ObjIterator newIterator() {
        // Empty lists share one iterator instead of allocating.
        return isEmpty() ? SetIterator.EMPTY : new RingListIterator(this, 0);
    }

    @Override
    public Object[] keys() {
        final Object[] result = new Object[size];
        copyInto(result, 0);
        return result;
    }

    /**
     * Returns the first logical position at or after pos holding value (null matched by identity),
     * else -1.
     */
    public int indexOfFrom(final int pos, final Object value) {
        if (size == 0 || pos >= size) {
            return -1;
        }
        final int found = physicalIndex(pos);
        // If the ring wraps between the start slot and tail, search first up to the array end,
        // then from 0 to tail.
        final int localTail = found < tail ? tail : elements.length;
        if (value == null) {
            for (int i = found; i < localTail; i++) {
                if (elements[i] == null) {
                    return logicalIndex(i);
                }
            }
            if (found >= tail) {  // Check from origin to tail
                for (int i = 0; i < tail; i++) {
                    if (elements[i] == null) {
                        return logicalIndex(i);
                    }
                }
            }
        } else {
            for (int i = found; i < localTail; i++) {
                if (value.equals(elements[i])) {
                    return logicalIndex(i);
                }
            }
            if (found >= tail) {  // Check from origin to tail
                for (int i = 0; i < tail; i++) {
                    if (value.equals(elements[i])) {
                        return logicalIndex(i);
                    }
                }
            }
        }
        return -1;
    }

    public int indexOf(final Object value) {
        return indexOfFrom(0, value);
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public boolean isEmpty() {
        return size == 0;
    }

    /**
     * No bounds check; an index at or beyond size reads a slot outside the live elements.
     */
    protected Object peekAt(final int index) {
        return elements[physicalIndex(index)];
    }

    public boolean removeElement(final Object o) {
        final int idx = indexOfFrom(0, o);
        if (idx >= 0) {
            removeAt(idx);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int keys(final Object[] array) {
        return copyInto(array, 0);
    }

    /**
     * @return True if this object changed etc
     */
    @Override
    public boolean addAll(final Collection coll) {
        Asserts.requireNonNull(coll);
        // Goes through a key array so the wrap-aware bulk copy can be used.
        return addAllArray(coll.keys());
    }

    static int sizeOf(final RingList l) {
        return l.size();
    }

    static int modCountOf(final RingList l) {
        return l.modCount;
    }

}
