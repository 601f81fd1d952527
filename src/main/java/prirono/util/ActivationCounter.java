package prirono.util;

/** Counts activations and wakes the monitor's waiters when the count reaches one.
 */

public final class ActivationCounter
{
    private final prirono.ObjectMonitor lock = prirono.ObjectMonitor.forObject(this);
    private int count;

    public void release()
    {
        synchronized (lock)
        {
            // No wakeup on release; only a rise to one wakes waiters.
            count--;
        }
    }


    public ActivationCounter(int start)
    {
        this.count = start;
    }


    public void acquire()
    {
        synchronized (lock)
        {
            count++;
            // Wakes only on the step from 0 to 1, such as after the count was released to zero.
            if (count == 1)
            {
                lock.wakeAll();
            }
        }
    }
}
