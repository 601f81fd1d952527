package prirono.util;

/** Locator implementation used by {@link LocatorHeap}. Any
    modifications to its values done outside of the LocatorHeap that
    uses this locator lead to collection corruption.
*/
public final class HeapLocator implements Locator
{
  private int index;
  private Object key;
  private Object value;
  /**
   * This is compared by identity only, and null means the locator is in no heap.
   */
  private Object heap;

  public HeapLocator (Object key, Object value)
  {
    // Index -1 marks a locator that has never been placed.
    this(key, value, -1);
  }

  @Override
  public final void setHeap (Object heap)
  {
    this.heap = heap;
  }

  @Override
  public final void setIndex (final int index)
  {
    this.index = index;
  }

  @Override
  public final void setValue (final Object value)
  {
    this.value = value;
  }

  HeapLocator (Object key, Object value, int index)
  {
    this.key = key;
    this.value = value;
    this.index = index;
  }

  /**
   * Changing the key of a locator inside a heap requires a later heap.update(locator), or the heap
   * order is lost.
   */
  @Override
  public final Object setKey (final Object key)
  {
    final Object oldKey = this.key;
    this.key = key;
    return oldKey;
  }

  /** Does this locator belong to the given heap? */
  @Override
  public final boolean isInHeap (Object heap)
  {
    return this.heap == heap;
  }

  @Override
  public final int getIndex ()
  {
    return index;
  }

  @Override
  public final Object getValue ()
  {
    return value;
  }

  @Override
  public final String toString ()
  {
    return "LocatorImpl(" + key + ", " + value + ") in heap " + heap + "[" + index + "]";
  }

  @Override
  public final Object getKey ()
  {
    return key;
  }
}
