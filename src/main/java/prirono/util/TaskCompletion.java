/*
 * Run once a task ends: it takes the task out of the scheduler's queue and pending set, then
 * queues the scheduler's pump at priority 3.
 */
package prirono.util;

/**
 * Frees a scheduler's slot when one of its tasks ends, and drives the pump for the next one.
 */
public class TaskCompletion implements Runnable
{
    final TaskScheduler owner;
    private final ScheduledTask task;

    @Override
    public void run()
    {
        // A task stopped while still queued leaves the queue without taking a slot.
        TaskScheduler.queueOf(owner).removeKey(task);
        TaskScheduler.pendingOf(owner).remove(task);
        // The pump is scheduled rather than called here, so it runs after this completion has
        // returned.
        owner.executor.scheduleWithPriority(3, TaskScheduler.pumpOf(owner));
    }

    TaskCompletion(TaskScheduler owner, ScheduledTask task)
    {
        this.owner = owner;
        this.task = task;
    }
}
