package prirono.util;

import prirono.collect.util.Collection;
import prirono.collect.util.IIterator;
import prirono.collect.util.KeyComparator;
import prirono.collect.util.SetIterator;

/** Implements a binary heap with element location and internal modification support.
    Nodes are stored from index 1.
 */
final public class LocatorHeap implements Collection
{
  /**
   * Slot 0 is never used, so the nodes in use sit at 1..size. This keeps the parent at i/2 and the
   * children at 2i and 2i+1.
   */
  private int size = 0;
  private Locator[] nodes;
  private final KeyComparator comparator;

  /** Restores heap order for the node at specified index */
  private void heapify (int i)
  {
    // If the node is not smaller than its parent, it can only be out of order below, so it sifts
    // down. Otherwise it moves up.
    if (isRoot(i) || comparator.compare(nodes[i].getKey(), nodes[parentIndex(i)].getKey()) >= 0) {
      siftDown(i);
    }
    else {
      swap(i, parentIndex(i));
      siftUp(parentIndex(i));
    }
  }

  private final boolean isRoot (int i)
  {
    return i == 1;
  }

  private final int parentIndex (final int i)
  {
    // With root index 1, the parent of 5 is 2.
    return i >>> 1;
  }

  private void siftUp (int i)
  {
    while (!isRoot(i) && comparator.compare(nodes[i].getKey(), nodes[parentIndex(i)].getKey()) < 0) {
      swap(i, parentIndex(i));
      i = parentIndex(i);
    }
  }

  private final void swap (int i, int j)
  {
    final Locator temp = nodes[i];
    nodes[i] = nodes[j];
    nodes[j] = temp;

    // Every locator keeps its own array index, so locate and update can find it in constant time.
    // Each move has to write the index back.
    nodes[i].setIndex(i);
    nodes[j].setIndex(j);
  }

  private final int leftChildIndex (int i)
  {
    return i << 1;
  }

  /** Returns key for minimum location */
  public Object minKey ()
  {
    return size > 0 ? nodes[1].getKey() : null;
  }

  /** Copies the locators to specified array, from index. Returns the number copied. */
  public int copyKeys (Object[] array, int index)
  {
    // This copies from slot 1, since slot 0 is never used, so the result holds all size locators.
    System.arraycopy(nodes, 1, array, index, size);
    return size;
  }

  private void siftDown (int i)
  {
    int j;

    while (true) {
      j = leftChildIndex(i);
      if (j > size) {
        return;
      }

      // The right child exists only when j < size, and then the smaller of the two children is
      // chosen.
      if (j < size) {
        if (comparator.compare(nodes[j].getKey(), nodes[j + 1].getKey()) > 0) {
          ++j;
        }
      }

      if (comparator.compare(nodes[i].getKey(), nodes[j].getKey()) > 0) {
        swap(i, j);
        i = j;
      }
      else {
        break;
      }
    }
  }

  /** Returns the index of specified locator.
      If the locator does not belong to this heap, it throws an exception.
      @return Location in heap array
  */
  private int locate (Locator locator)
  {
    final int index = locator.getIndex();
    if (!locator.isInHeap(this)) {
      throw new RuntimeException("The locator " + locator + " is not from this locator heap " + this);
    }
    // These checks catch a locator whose stored index no longer matches the array.
    if (index > size) {
      throw new RuntimeException("Inconsitency in locatorheap at index " + index + ". Size: " + size);
    }
    if (nodes[index] != locator) {
      throw new RuntimeException("Inconsitency in locatorheap at index " + index + ".\nIs       " + nodes[index] + "\nExpected " + locator);
    }
    return index;
  }

  /** Gives a locator that contains the smallest element of the heap, or <code>null</code> if empty. */
  public Locator min ()
  {
    return size == 0 ? null : nodes[1];
  }

  /** Adds a locator to locator heap. */
  public Locator insert (final Locator locator)
  {
    // A locator belongs to at most one heap at a time, and remove clears the link.
    if (locator.isInHeap(null)) {
      locator.setHeap(this);
    }
    else {
      throw new RuntimeException("Locator already belongs to a heap: " + locator);
    }
    ++size;
    // Growth happens after size is incremented, so grow copies one slot less in this case. Slot
    // size must stay free for the new locator.
    if (size == nodes.length) {
      grow();
    }
    locator.setIndex(size);
    nodes[size] = locator;

    siftUp(size);
    return locator;
  }

  /** Restores the position of a locator in this heap, e.g. after its key changed.
      @throws RuntimeException if locator is not from this locator heap
  */
  public void update (final Locator locator)
  {
    heapify(locate(locator));
  }

  @Override
  public Object[] keys ()
  {
    final Object[] result = new Object[size];
    copyKeys(result, 0);
    return result;
  }

  @Override
  public int keys (Object[] array)
  {
    return copyKeys(array, 0);
  }

  static Locator[] nodesOf (LocatorHeap heap)
  {
    return heap.nodes;
  }

  static int sizeOf (LocatorHeap heap)
  {
    return heap.size;
  }

  /** Removes minimum element from locator heap */
  public Locator extractMin ()
  {
    Locator result;
    if (size == 0) {
      result = null;
    }
    else {
      result = nodes[1];
      remove(nodes[1]);
    }
    return result;
  }

  /** Removes a given locator from this locator heap */
  public void remove (final Locator locator)
  {
    final int i = locate(locator);
    // The last node fills the hole, and then heapify restores order in whichever direction is
    // needed. When the removed node was the last one, nothing remains to fix.
    nodes[i] = nodes[size];
    nodes[i].setIndex(i);
    nodes[size] = null;
    locator.setHeap(null);
    --size;
    if (i <= size) {
      heapify(i);
    }
  }

  /** Replaces the node array with one of 16 doubled until it exceeds the size. */
  public void grow ()
  {
    // The capacity starts at 16 and doubles until it exceeds size. For example, size 16 gives 32.
    int newSize = 16;
    while (newSize <= size) {
      newSize += newSize;
    }
    final Locator[] temp = new Locator[newSize];
    final int lengthToGet = size - (nodes.length == size ? 1 : 0);
    System.arraycopy(nodes, 1, temp, 1, lengthToGet);
    nodes = temp;
  }

  /** Creates an empty heap ordered by the given comparator. */
  public LocatorHeap (KeyComparator comparator)
  {
    this.comparator = comparator;
    nodes = new Locator[16];
  }

  /** Returns an iterator over all elements in this locator heap. */
  public SetIterator makeIterator ()
  {
    return isEmpty() ? SetIterator.EMPTY : new LocatorHeapIterator(this);
  }

  @Override
  public int size ()
  {
    return size;
  }

  @Override
  public boolean isEmpty ()
  {
    return size == 0;
  }

  @Override
  public boolean containsKey (Object key)
  {
    boolean result = false;
    if (key instanceof Locator) {
      // This scans indices 1..size, the slots in use.
      for (int i = 1; i <= size; i++) {
        final Locator node = nodes[i];
        if (key == node || key.equals(node)) {
          result = true;
          break;
        }
      }
    }
    return result;
  }

  @Override
  public IIterator iterator ()
  {
    return makeIterator();
  }

  /** Returns key of the minimum locator; the heap must not be empty */
  @Override
  public Object getFirstKey ()
  {
    // min() returns null on an empty heap, which leads to a NullPointerException here.
    return min().getKey();
  }
}
