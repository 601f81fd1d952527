/*
 * When run, passes a fixed TerminalError to a ResultListener's onResult. Unlike StopClosure, it
 * keeps Object identity for equality.
 */
package prirono.util;

import prirono.ResultListener;
import prirono.TerminalError;

/** A task that stops an object with a given reason. */

public class StopRunnable implements Runnable
{
    public void run()
    {
        target.onResult(reason);
    }

    public String toString()
    {
        return "arStop for " + target + " with reason " + reason;
    }

    private final ResultListener target;
    private final TerminalError reason;


    StopRunnable(ResultListener target, TerminalError reason)
    {
        this.target = target;
        this.reason = reason;
    }
}
