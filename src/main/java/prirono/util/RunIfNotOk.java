/*
 * Wraps a Runnable behind a ShutdownStatus check that is made each time run is called, not when
 * the object is built.
 */
package prirono.util;

import prirono.ShutdownStatus;

/** Runs a task if the condition is not met. */
public class RunIfNotOk implements Runnable
{
    private final ShutdownStatus condition;
    private final Runnable runnable;


    public void run()
    {
        // Runs only while the status is not finished; once it is finished, the call does nothing.
        if (!condition.isFinished())
        {
            runnable.run();
        }
    }


    RunIfNotOk(ShutdownStatus condition, Runnable runnable)
    {
        this.condition = condition;
        this.runnable = runnable;
    }

    public String toString()
    {
        return "runOnNonOk " + runnable + " if " + condition;
    }
}
