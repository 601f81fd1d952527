package prirono.util;

import prirono.Asserts;

/** Hands out a shared waiter Runnable and counts how often it was acquired; the waiter has access to the target. */

public final class WaitRuns
{
    /**
     * Nothing shown ever sets this flag, so acquire throws only if other code in the package sets
     * it.
     */
    private boolean cancelled;

    /** Number of acquired waiters. */
    private int count = 0;
    private final Runnable waiter = new WaitRunsWaiter(this);
    private final Runnable target;


    public WaitRuns(Runnable target)
    {
        this.target = target;
    }


    /** Counts one more waiter and returns the shared waiter. */
    public Runnable acquire()
    {
        // Acquiring after cancellation is a logged failure.
        if (cancelled)
        {
            Asserts.check(false, "prirono.util.WaitRuns.java(WaitRuns.java:40)");
        }

        // Every acquire hands out the same waiter object; only the count tells the acquisitions
        // apart.
        count++;

        return waiter;
    }


    /**
     * Package accessors let WaitRunsWaiter read and update the state without widening its
     * visibility.
     */
    static int countOf(WaitRuns waitRuns)
    {
        return waitRuns.count;
    }

    static Runnable targetOf(WaitRuns waitRuns)
    {
        return waitRuns.target;
    }

    static void setCount(WaitRuns waitRuns, int count)
    {
        waitRuns.count = count;
    }

    static boolean isCancelled(WaitRuns waitRuns)
    {
        return waitRuns.cancelled;
    }
}
