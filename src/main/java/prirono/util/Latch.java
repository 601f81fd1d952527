package prirono.util;

import prirono.ShutdownAction;

/** A latch is a synchronization primitive acting as a kind of binary semaphor, accumulating
 * only the last signal.
 */

public final class Latch extends prirono.ObjectMonitor implements ShutdownAction
{
    private boolean signaled;

    public Latch()
    {
        this(false);
    }

    public synchronized void signal()
    {
        signaled = true;
        // Wakes one waiter, and only one awaitAndReset can take the signal; many signals count as
        // one.
        wakeOne();
    }



    public Latch(boolean startSignaled)
    {
        this.signaled = startSignaled;
    }


    public void run()
    {
        signal();
    }

    public synchronized void awaitAndReset()
    {
        // The loop guards against spurious wakeups.
        while (!signaled)
        {
            waitIndefinitely();
        }
        signaled = false;
    }
}
