/*
 * Base for shutdown nodes tied to one SyncTSComponent owner, which the fields owner, component and
 * sync all hold. Its helpers turn a status and label, or a numeric code and reason object, into
 * Runnable shutdown actions (ShutdownTask3 or ShutdownTask2) that target this node.
 * checkShutdownThread returns quietly on the owner's working thread; elsewhere it logs, then hands
 * over to the owner's assertion. dispose follows the onClosed path.
 */
package prirono;

public abstract class AbstractNode extends ShutdownBase implements TaskScheduler
{
    public final SyncTSComponent owner;
    /** The owner again, under the names other classes use. */
    public final SyncTSComponent component, sync;
    
    protected final Runnable actionFor(ShutdownStatus reason)
    {
        // Passes a fixed label string and no log tag.
        return namedAction(reason, "\ueecc", null);
    }
    
    protected Runnable reasonAction(Versioned reason)
    {
        // The reason's kind becomes the status code and its payload the reason object.
        return reasonRunnable(reason.getKind(), reason.getPayload());
    }

    public final void checkShutdownThread()
    {
        // isDeferred always returns false, so this early return is taken only on the working
        // thread.
        if (owner.isOnWorkingThread() || isDeferred())
            return;
        Log2.log("Shutdown off the working thread: " + this, 5, "StdShtdn");
        owner.assertWorkingThread(this);
    }
    
    protected final Runnable reasonRunnable(int statusCode, Object reason)
    {
        return new ShutdownTask2(this, statusCode, reason);
    }

    public AbstractNode(SyncTSComponent owner)
    {
        super();
        this.owner = owner;
        this.component = owner;
        this.sync = owner;
    }
    
    /**
     * The log tag goes to ShutdownTask3 before the status, unlike this method's parameter order.
     */
    protected final Runnable namedAction(ShutdownStatus status, String reason, String logTag)
    {
        return new ShutdownTask3(this, logTag, status, reason);
    }
    
    protected final boolean isDeferred()
    {
        return false;
    }
    
    @Override
    public final SyncTSComponent getOwner()
    {
        return owner;
    }
    
    protected final Runnable labeledAction(ShutdownStatus reason, String labelText)
    {
        return namedAction(reason, labelText, null);
    }

    /** Stops this node normally. */
    @Override
    public void dispose()
    {
        onClosed();
    }

    protected Runnable defaultReasonRunnable(int status)
    {
        // The reason paired with the code comes from defaultReason for that same code.
        return reasonRunnable(status, defaultReason(status));
    }
}
