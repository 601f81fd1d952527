/*
 * Growable array of strings with a separate size: add grows the array when it is full, and clear
 * nulls the used slots before resetting size.
 */
package prirono.util;

public final class StringList implements StringSequence
{
  private String[] items;
  private int size = 0;

  @Override
  public String toString ()
  {
    return StringUtils.formatArrayRange(items, 0, size);
  }

  public void clear ()
  {
    for (int i = 0; i < size; i++) {
      items[i] = null;
    }
    size = 0;
  }

  /** Returns number of elements in the list */
  public int size ()
  {
    return size;
  }

  /** Creates an instance, using an initial capacity */
  public StringList (int mininum)
  {
    if (mininum != 0) {
      items = new String[mininum];
    }
    else {
      // Zero capacity shares an empty array; the first add then makes four slots.
      items = ByteArrays.EMPTY_STRINGS;
    }
  }

  private void ensureCapacity ()
  {
    if (size == items.length) {
      // Grows by half, to at least 4: 64 slots become 96.
      final String[] newItems = new String[Math.max(items.length * 3 / 2, 4)];
      System.arraycopy(items, 0, newItems, 0, size);
      items = newItems;
    }
  }

  public boolean isEmpty ()
  {
    return size == 0;
  }

  public String get (int i)
  {
    // Indexes the array directly, so an index from size up to capacity returns null rather than
    // failing.
    return items[i];
  }

  public void add (String item)
  {
    ensureCapacity();
    items[size++] = item;
  }

  public StringList ()
  {
    this(64);
  }
}
