/*
 * Holds an int whose reads and updates go through synchronized methods on this object's monitor.
 */
package prirono.util;

/** A mutable int guarded by its own monitor. */

public final class MutableInt extends prirono.ObjectMonitor
{
    synchronized public int get()
    {
        return value;
    }

    private int value;

    public MutableInt(int value)
    {
        this.value = value;
    }

    public String toString()
    {
        return String.valueOf(value);
    }

    public MutableInt()
    {
        this.value = 0;
    }

    /**
     * Returns the value from before the swap: starting from 5, getAndSet(9) returns 5 and leaves
     * 9.
     */
    synchronized public int getAndSet(int newValue)
    {
        int result = value;
        value = newValue;
        return result;
    }



    /**
     * Returns the sum after adding: starting from 5, addAndGet(3) gives 8. Overflow wraps, as int
     * arithmetic does.
     */
    synchronized public int addAndGet(int n)
    {
        return value += n;
    }
}
