/*
 * A ShutdownAction that, when run, passes a fixed TerminalError to a ResultListener through
 * onResult.
 */
package prirono.util;

import prirono.Asserts;
import prirono.ResultListener;
import prirono.ShutdownAction;
import prirono.TerminalError;

public final class StopClosure implements ShutdownAction 
{
    private final ResultListener target;
    private final TerminalError reason;

    public StopClosure(ResultListener target, TerminalError reason)
    {
        if (target == null)
        {
            // A null target is reported through Asserts.check before the fields are stored.
            Asserts.check(false, "prirono.util.misc.Closure.java(Closure.java:130)");
        }
        this.target = target;
        this.reason = reason;
    }

    public String toString()
    {
        return "ClosureStopEq of " + target;
    }


    public int hashCode()
    {
        // Identity rests on the target alone: two instances for the same target with different
        // reasons are equal and have the same hash.
        return target.hashCode();
    }

    public boolean equals(Object obj)
    {
        return (obj instanceof StopClosure) &&
            target.equals(((StopClosure) obj).target);
    }

    public void run()
    {
        target.onResult(reason);
    }
}
