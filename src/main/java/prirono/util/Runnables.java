package prirono.util;

import prirono.Asserts;
import prirono.Closure;
import prirono.ResultListener;
import prirono.TaskScheduler;
import prirono.ShutdownStatus;
import prirono.MessageTarget;
import prirono.ResultCallback2;
import prirono.TerminalError;
import prirono.ShutdownAction;

/** Factory methods for convenient creation of event handlers and Runnables. */

public final class Runnables
{
    public static final ShutdownAction nothing = newNothing();

    /** Runs each Runnable of the collection in its order. */
    public static void runAll(prirono.collect.util.Collection runnables)
    {
        for (prirono.collect.util.IIterator i = runnables.iterator(); i.hasNext(); )
            ((Runnable) i.next()).run();
    }


    /** Runs if not ok. */
    public static Runnable runOnCompletion(ResultCallback2 manager, MessageTarget message)
    {
        // The callback is wrapped, not run here; it fires only when the message's status is not
        // finished.
        final Runnable callback = nevermindOn(manager, message);
        return runIfNotOk(callback, message);
    }



    /**
     * Wraps the closure so equal closures give equal shutdown actions.
     */
    public static Runnable closureShutdown(Closure closure)
    {
        return new ShutdownClosure(closure);
    }

    /**
     * Launches the waiter at once; onExit runs once the process is over.
     */
    public static void waitForProcess(Process p, ShutdownAction onExit)
    {
        new ProcessWaiter("process waiting", p, onExit).launch();
    }

    /**
     * The task is bound to the given scheduler; what running it means is left to
     * SchedulerRunnable.
     */
    public static Runnable runWith(TaskScheduler urgency, Runnable task)
    {
        return new SchedulerRunnable(urgency, task);
    }

    /** @return a runnable that will convert the MessageTarget's result data to a TerminalError and  invoke
     * the listener.
     */
    public static Runnable resultNotifier(ResultListener task, MessageTarget source)
    {
        Asserts.requireNonNull(task);
        Asserts.requireNonNull(source);

        return new ResultRunnable(source, task);
    }


    /**
     * @return a runnable that will pass the MessageTarget's result to the ResultCallback2 through onEvent
     * when the runnable is executed. We don't execute it immediately.
     */
    public static Runnable nevermindOn(ResultCallback2 manager, MessageTarget message)
    {
        return new NevermindRunnable(manager, message);
    }


    /**
     * Fails fast with NullPointerException here rather than later when the runnable runs.
     */
    public static Runnable stopWith(ResultListener target, TerminalError error)
    {
        if (target == null)
        {
            throw new NullPointerException();
        }

        return new StopRunnable(target, error);
    }

    /**
     * Unlike stopNormally, gives a ShutdownAction whose equality rests on the target, so repeated
     * stops on one target compare equal.
     */
    public static Runnable stop(ResultListener target)
    {
        return new StopClosure(target, TerminalError.STOP_CALLED);
    }


    /** @return a Runnable that will run the given child Runnable if the given check is not ok. The
     * runnable's toString result will show which runnable and condition is involved. */
    public static Runnable runIfNotOk(final Runnable action, ShutdownStatus status)
    {
        return new RunIfNotOk(status, action);
    }

    /**
     * A LoggableObject runs each task at once (runTask), so it leaves none pending: the runnable
     * has nothing to run.
     */
    public static Runnable fromTasks(prirono.LoggableObject tasks)
    {
        return nothing;
    }

    public static Runnable startThread(prirono.Startable thread)
    {
        return new StartRunnable(thread);
    }


    public static Runnable stopNormally(ResultListener target)
    {
        return stopWith(target, TerminalError.STOP_CALLED);
    }

    // ---------- Implementation methods ----------

    public static ShutdownAction newNothing()
    {
        // Gives a fresh instance on each call; the shared one is the nothing field.
        return new NothingRunnable();
    }
}
