package prirono.util;

import prirono.collect.util.SetIterator;

/**
 * Walks the heap array in storage order, not in key order.
 */
public final class LocatorHeapIterator implements SetIterator
{
  final LocatorHeap heap;
  boolean first;
  Locator current;
  int pos;

  @Override
  public int size ()
  {
    return LocatorHeap.sizeOf(heap);
  }

  @Override
  public Object next ()
  {
    // first means pos has not been returned yet. It starts at 1, so the empty slot 0 is never
    // returned.
    if (first) {
      first = false;
      current = null;
      return LocatorHeap.nodesOf(heap)[pos];
    }
    return LocatorHeap.nodesOf(heap)[++pos];
  }

  public LocatorHeapIterator (LocatorHeap heap)
  {
    this.heap = heap;
    this.first = true;
    this.current = null;
    this.pos = 1;
  }

  @Override
  public boolean hasNext ()
  {
    boolean result = true;
    if (first) {
      if (pos > LocatorHeap.sizeOf(heap)) {
        result = false;
      }
    }
    else
      if (pos + 1 > LocatorHeap.sizeOf(heap)) {
        result = false;
      }
    return result;
  }

  /** Removes the element at the current position from the heap.
      Repeated calls without moving on return the removed locator again.
  */
  @Override
  public Object remove ()
  {
    if (first) {
      return current;
    }
    // The removed slot is refilled by the last node, so the next call to next returns the same pos
    // again.
    first = true;
    current = LocatorHeap.nodesOf(heap)[pos];
    heap.remove(current);
    return current;
  }
}
