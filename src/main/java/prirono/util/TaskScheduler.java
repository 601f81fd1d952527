/*
 * Limits how many submitted tasks run at once. submit wraps a task, registers its completion
 * handler, queues it and schedules the pump on the executor. The pump then moves tasks from the
 * queue into pending while pending holds fewer than maxConcurrent. The static accessors give
 * PumpRunnable access to this private state.
 */
package prirono.util;

import prirono.ExtendedLifecycle;
import prirono.SyncTSComponent;

/** Queues submitted tasks and lets the executor run at most maxConcurrent of them at a time.
 */

public final class TaskScheduler
{
    /**
     * Tasks waiting to start; the pump takes them from the front, in submission order.
     */
    private final prirono.collect.util.HashArraySet queue = new prirono.collect.util.HashArraySet(20);
    /**
     * Tasks the pump has handed to the executor; its size is checked against maxConcurrent.
     */
    private final prirono.collect.util.MapSet pending = new prirono.collect.util.MapSet();
    public final SyncTSComponent executor;
    private final int maxConcurrent;
    private final Runnable pump = new PumpRunnable(this);

    /** Queues a task and schedules the pump that starts it.
     */
    public ExtendedLifecycle submit(final Runnable task)
    {
        final ScheduledTask forTask = new ScheduledTask(this, executor, task);

        // Registered before the task is queued, so the handler is in place before the pump can
        // start the task.
        forTask.onComplete(new TaskCompletion(this, forTask));

        queue.addLast(forTask);

        // Each submit schedules one pump run at priority 3.
        executor.scheduleWithPriority(3, pump);
        return forTask;
    }


    public TaskScheduler(SyncTSComponent executor, int maxConcurrent)
    {
        this.executor = executor;
        this.maxConcurrent = maxConcurrent;
    }


    static int capacityOf(TaskScheduler scheduler)
    {
        return scheduler.maxConcurrent;
    }

    static Runnable pumpOf(TaskScheduler scheduler)
    {
        return scheduler.pump;
    }

    static prirono.collect.util.HashArraySet queueOf(TaskScheduler scheduler)
    {
        return scheduler.queue;
    }

    static prirono.collect.util.MapSet pendingOf(TaskScheduler scheduler)
    {
        return scheduler.pending;
    }
}
