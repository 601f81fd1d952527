/*
 * When run, reports a message target's outcome to a ResultListener. If the target has data, it
 * reports a terminal error built from that data; otherwise it reports the normal stop result.
 */
package prirono.util;

import prirono.MessageTarget;
import prirono.ResultListener;
import prirono.TerminalError;

/** Notifies a ResultListener that an action completed. 
 */

public class ResultRunnable implements Runnable
{
    private final MessageTarget result;
    private final ResultListener task;

    ResultRunnable(MessageTarget result, ResultListener task)
    {
        this.result = result;
        this.task = task;
    }

    public void run()
    {
        final Object errorData = result.getData();
        // The data is read at run time. No data means no error, which is reported as STOP_CALLED
        // for this target.
        if (errorData != null)
        {
            task.onResult(TerminalError.of(result, errorData));
        }
        else
        {
            task.onResult(TerminalError.STOP_CALLED.forTarget(result));
        }
    }
}
