/*
 * Wraps a Runnable as a ShutdownGroup on the executor: the scheduler runs wrapped, which runs the
 * task and then shuts the group down with no reason, and onComplete passes each completion to the
 * group's schedule.
 */
package prirono.util;

import prirono.ExtendedLifecycle;
import prirono.NoReason;
import prirono.ShutdownGroup;
import prirono.SyncTSComponent;

/**
 * A task queued on a TaskScheduler. It ends once the task has run, or when it is stopped before
 * that; the completion tasks then run either way.
 */
public final class ScheduledTask extends ShutdownGroup implements ExtendedLifecycle
{
    private final Runnable task;

    /** What the executor runs when the scheduler starts this task. */
    final Runnable wrapped = new Runnable() {
        @Override
        public void run()
        {
            // A task stopped while queued does not run.
            if (isShutDown()) return;
            task.run();
            // The group is ended only after the task returns; if the task throws, this line is not
            // reached.
            shutdownWithReason(NoReason.INSTANCE);
        }
    };

    ScheduledTask(TaskScheduler scheduler, SyncTSComponent executor, Runnable task)
    {
        super(executor);
        this.task = task;
    }

    void onComplete(Runnable completion)
    {
        // Completions go to the group rather than running here, so adding one never runs it on the
        // caller's stack.
        schedule(completion);
    }

    @Override
    public String toString()
    {
        return "ScheduledTask(" + task + ")";
    }
}
