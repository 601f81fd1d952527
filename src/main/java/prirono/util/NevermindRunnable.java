/*
 * Defers delivery of a message target's outcome. When run, it wraps the target and its current
 * data in a TerminalError and passes it to the callback's onEvent.
 */
package prirono.util;

import prirono.MessageTarget;
import prirono.ResultCallback2;
import prirono.TerminalError;

/** Passes a MessageTarget's result to a ResultCallback2 when run.
 */

public class NevermindRunnable implements Runnable
{
    private final ResultCallback2 manager;

    private final MessageTarget source;


    public void run()
    {
        // getData is read when run is called, not at construction.
        manager.onEvent(TerminalError.of(source, source.getData()));
    }

    public String toString()
    {
        return "arNevermind on " + manager;
    }

    NevermindRunnable(ResultCallback2 manager, MessageTarget source)
    {
        this.manager = manager;
        this.source = source;
    }
}
