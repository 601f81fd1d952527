package prirono;

/**
 * Utility class for tasks that are repeatedly reinvoked.
 */
public abstract class CancelableTask implements Runnable {
    private final TaskScheduler owner;
    private final int priority;
    private boolean scheduled;
    private boolean cancelled;


    /**
     * Actual implementation, invoked by {@link #run()} unless the task was cancelled.
     */
    protected abstract void doRun();

    /**
     * Schedule this task to be run unless the owner has failed. Any delayed
     * scheduling of this task is cancelled first.
     */
    public final void schedule() {
        // Any delayed run is cancelled first, so the task is queued at most once.
        owner.getOwner().cancelDelayed(this);
        if (owner.isFailed()) return;
        cancelled = false;
        // If a run is already queued, no second one is added.
        if (!scheduled) {
            scheduled = true;
            owner.getOwner().scheduleWithPriority(priority, this);
        }
    }

    public final void run() {
        // Every run must come from a matching schedule call.
        Asserts.check(scheduled, "prirono.syncexec2.util.CancelableRunnable.java(CancelableRunnable.java:161)");
        scheduled = false;
        if (cancelled) {
            cancelled = false;
        } else if (owner.isRunning()) {
            doRun();
        }
    }

    public CancelableTask(TaskScheduler owner) {
        this(owner, -1);
    }

    public CancelableTask(TaskScheduler owner, int priority) {
        this.owner = owner;
        this.priority = priority;
    }
}
