package prirono.util;

import prirono.UnsupportedSignException;
import prirono.collect.util.Collection;
import prirono.collect.util.IIterator;
import prirono.collect.util.RingList;

/**
 * This class lets you queue elements in levels, with highest priority in level 0.
 * The elements can then be consumed from level 0 and upwards.
 */
public final class LevelQueue implements Collection {
    private int count;

    /** One list of elements per level */
    private final RingList[] levels;

    /** Get all keys in the collection */
    @Override
    public Object[] keys() {
        // count must equal the total across all levels or the array size is wrong.
        Object[] output = new Object[count];
        fillKeys(output, 0);
        return output;
    }

    /**
     * Removes and returns the first element of the lowest non-empty level.
     */
    public Object removeFirst() {
        if (!this.isEmpty()) {
            // The count drops before the search; if every level is empty the assert reports it.
            --count;
            for (int i = 0; i < levels.length; i++) {
                RingList level = levels[i];
                if (!level.isEmpty()) return level.removeFirst();
            }
             prirono.Asserts.check(false, "Concurrent error in LevelArray? "+count);
        }
        return null;
    }

    public void addToLevel(int level, Object key) {
        // Out-of-range levels are only reported; the append that follows still indexes the array.
        if (level < 0 || level >= levels.length)
             prirono.Asserts.check(false, "Got wrong level " + level);
        levels[level].append2(key);
        ++count;
    }

    /** Returns the first element without removing it */
    @Override
    public Object getFirstKey() {
        if (!isEmpty()) {
            for (int i = 0; i < levels.length; i++) {
                RingList level = levels[i];
                if (!level.isEmpty()) return level.getFirstKey();
            }
             prirono.Asserts.check(false, "Concurrent error in LevelArray? " + count);
        }
        return null;
    }

    @Override
    public boolean containsKey(Object key) {
        boolean result = false;
        for (int i = 0; i < levels.length; i++) {
            if (levels[i].containsKey(key)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public LevelQueue(int numberOfLevels) {
        // A negative level count gives an empty queue.
        levels = new RingList[Math.max(0, numberOfLevels)];
        for (int i = 0; i < levels.length; i++)
            levels[i] = new RingList(0);
    }

    @Override
    public IIterator iterator() { throw new UnsupportedSignException(); }
    @Override
    public int keys(Object[] input) { return fillKeys(input, 0); }
    @Override
    public boolean isEmpty() { return count == 0; }
    public int fillKeys(Object[] buffer, int index) {
        for (int i = 0; i < levels.length; i++)
            index += levels[i].copyInto(buffer, index);
        // Returns the total count, not the number written from index on.
        return count;
    }
    @Override
    public int size() { return count; }
}
