package prirono;

import prirono.collect.util.HashArraySet;
import prirono.collect.util.IIterator;
import prirono.collect.util.MapSet;
import prirono.util.Runnables;

/**
 * A shutdown-aware node which can dynamically add {@link TaskScheduler}s
 * for shutdown completion.
 */

public class ShutdownGroup extends AbstractNode implements TaskScheduler, ShutdownAware
{
    /**
     * A null set marks its phase as over. Later tasks given to schedule or addDeferred then run
     * immediately and return false.
     */
    private HashArraySet completedTasks = new HashArraySet(7);
    private HashArraySet pendingTasks = new HashArraySet(7);
    private int preventCount = 0;
    private final MapSet preventors = new MapSet(7);
    
    /**
     * Shuts this node down with the given status code and reason.
     * A code that is not a shutdown status is replaced by a generic one.
     * @return false if this node had already failed
     */
    @Override
    protected final boolean shutdown(int code, final Object reason)
    {
        // checkShutdownThread runs first, before the code check and before the early return for a node
        // that already failed.
        checkShutdownThread();
        
        if(!StatusMessages.isShutdownCode(code))
        {
            Log2.log("Not a shutdown status: " + StatusMessages.describe(code), 5, "StdShtdn");
            // A non-shutdown code is logged and replaced with 40025 instead of being rejected.
            code = 40025;
        }
        
        if(isFailed())
            return false;

        final Object rewritten = rewriteReason(code, reason);
        if(!isFailed())
        {
            // The rewrite must keep a NoReason reason as NoReason and must not create NoReason
            // from another reason. Otherwise it is logged as illegal.
            if((rewritten == NoReason.INSTANCE) != (reason == NoReason.INSTANCE))
                Asserts.assertLogged(false, "Illegal reason rewrite by " + this);
            setStatus(code, rewritten);
        }
        else if(pendingTasks == null)
            return true;

        // Holding the count up keeps runCompletedTasks from firing while the pending tasks run.
        preventCount++;

        childStatus = null;
        onShutdownBegin();
        
        runPendingTasks();
        preventCount--;
        onReleased();
        runCompletedTasks();
        return true;
    }

    private void runPendingTasks()
    {
        if(pendingTasks == null)
            return;
        
        if(pendingTasks.isEmpty())
        {
            // Each set is cleared before its tasks run, so a task that adds more work runs it
            // immediately instead of adding to a set being drained.
            pendingTasks = null;
        }
        else if(pendingTasks.size() == 1)
        {
            final Runnable task = (Runnable) pendingTasks.getFirstKey();
            pendingTasks = null;
            task.run();
        }
        else
        {
            IIterator it = pendingTasks.hashIterator();
            pendingTasks = null;
            while(it.hasNext())
                ((Runnable) it.next()).run();
        }
    }

    private void runCompletedTasks()
    {
        // Completed tasks run only once the node has failed, no preventor remains and they have
        // not already run. onCompleted fires once with them.
        if(!isFailed() || preventCount > 0 || completedTasks == null)
            return;
        
        if(completedTasks.isEmpty())
        {
            completedTasks = null;
        }
        else if(completedTasks.size() == 1)
        {
            final Runnable task = (Runnable) completedTasks.getFirstKey();
            completedTasks = null;
            task.run();
        }
        else
        {
            IIterator it = completedTasks.hashIterator();
            completedTasks = null;
            while(it.hasNext())
                ((Runnable) it.next()).run();
        }

        onCompleted();
    }
    
    /** Runs once the shutdown status is set, before the pending tasks run. */
    protected void onShutdownBegin() {}
    
    protected final boolean addDeferred(Runnable task)
    {
        if(task == null) throw new NullPointerException(); 
        boolean result = false;
        
        // Returns true only when the task was queued. It also returns false for a duplicate.
        if(pendingTasks != null) 
            result = pendingTasks.add(task);
        else
            task.run();
        return result;
    }

    protected final void releasePreventor(Object preventor)
    {
        if(!preventors.remove(preventor))
            Asserts.assertLogged(false, 
                    "id is an unknown shutdown preventor ("
                        + preventors.size() + "): " + preventor);
        
        // A release with no active preventor is logged, and the count never goes below zero.
        if(preventCount <= 0)
            Log2.log("Cannot allow shutdown on " + this 
                            + " class " + getClass(), 
                            5, "StdShtdn");
        else
        {
            preventCount--;
            runCompletedTasks();
        }
    }

    static HashArraySet pendingTasksOf(ShutdownGroup group)
    {
        return group.pendingTasks;
    }
    
    /**
     * @param newStatus is expected to be a Running status
     * @return the previous status
     */
    protected final int updateRunStatus(final int newStatus)
    {
        int oldStatus;
        
        // A non-running code is logged and ignored. The status changes only while the node is
        // closed, and the old code is always returned.
        if(!StatusMessages.isRunningCode(newStatus))
        {
            Log2.log(
                "Not a running status " + StatusMessages.describe(newStatus),
                5,
                "StdShtdn");
            oldStatus = statusCode;
        }
        else if(isRunning())
        {
            oldStatus = statusCode;
            statusCode = newStatus;
        }
        else
        {
            oldStatus = statusCode;
        }

        return oldStatus;
    }

    /** Schedules a task to be called when this node is shutdown together
     * with its dynamically-attached children. If this node is already shutdown,
     * the task is run immediately and false is returned.
     */
    @Override
    public final boolean schedule(Runnable task)
    {
        boolean result = false;
        if(task == null) Asserts.check(false, "Cannot add an null pointer as runnable");

        // Once completed tasks have run, a new task runs right away and false is returned.
        if(completedTasks != null) 
            result = completedTasks.add(task);
        else
            task.run();
        return result;
    }


    /**
     * Attaches the given child and registers it as a child of this node.
     */
    protected final boolean addChild(TaskScheduler child)
    {
        attachChildWith(child, true, 0, false, "\ueecc");
        return attachChild(child);
    }
    
    /**
     * Registers the given child so that shutdown of this node waits for it.
     */
    protected final boolean attachChild(final TaskScheduler child)
    {
        boolean result = false;
        // Returns isRunning only for children that are already shut down, or for a new registration
        // while pending tasks are still queued.
        if(child.isShutdown2())
            result = isRunning();
        else if(completedTasks == null)
            Runnables.stopWith(child, getChildStatus()).run();
        else
        {
            final ShutdownEvent event = new ShutdownEvent(this, child);
            child.schedule(event);
            if(pendingTasks == null)
                event.run();
            else
            {
                if(!pendingTasks.add(event))
                    Log2.log("Child already added: " + child, 5, "StdShtdn");
                result = isRunning();
            }
        }
        return result;
    }

    /**
     * Registers a shutdown task on the given child; if canAbort is set and the
     * task was registered, a further task built from child and task is deferred.
     */
    protected final void attachChildWith(
        TaskScheduler child, 
        boolean onNormalShutdown, 
        int rewriteToCode, 
        boolean canAbort, 
        String labelText)
    {
        final ShutdownTask task = new ShutdownTask(this, onNormalShutdown, child, rewriteToCode, labelText);
        // The follow-up task is deferred only when the child accepted the task and canAbort is
        // set.
        if(child.schedule(task) && canAbort)
            addDeferred(Runnables.runWith(child, task));
    }

    /**
     * Unregister a previously registered shutdown task.
     * @return true if found and removed
     */
    @Override
    public final boolean cancel(Runnable task)
    {
        boolean result = false;
        if(task == null)
            Asserts.assertLogged(false, 
                    "Asked to unregisterCompleted a null pointer?");

        if(completedTasks != null)
            result = completedTasks.removeKey(task);
        return result;
    }
    
    /** Runs task once this has shut down. */
    public final void onClose(Runnable task)
    {
        schedule(task);
    }

    /** Shuts this down with error. */
    public final void onClose(TerminalError error)
    {
        onResult(error);
    }

    /** Stops child when this shuts down. */
    protected final boolean attach(TaskScheduler child)
    {
        return attachChild(child);
    }

    public ShutdownGroup(final SyncTSComponent owner)
    {
        super(owner);
    }
    
    protected final void onReleased()
    {
    }

    protected final void attachAndWatch(TaskScheduler watchedNode)
    {
        attachChildWith(watchedNode, true, 0, true, "\ueecc");
    }
    
    protected void onCompleted()
    {
    }
    
    /**
     * Group will remain open until all preventors have released.

     * @param preventor is any object that can be uniquely identified
     * @return true if the preventor was registered, false if already shut down
     */
    protected final boolean addPreventor(Object preventor)
    {
        boolean result = false;
        // Refused once completion has run. A duplicate preventor still raises the count but is
        // logged.
        if(!isShutdown2())
        {
            preventCount++;
            if(!preventors.add(preventor))
                Asserts.assertLogged(false, 
                    "id already prevents shutdown: " + preventor);
            result = true;
        }
        return result;
    }
    
    protected Object rewriteReason(int shutdownStatus, Object exitReason)
    {
        return exitReason;
    }

    @Override
    public final boolean isShutdown2()
    {
        // Shut down means completion tasks have already been drained.
        return completedTasks == null;
    }
}
