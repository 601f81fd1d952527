/*
 * Moves one queued task of a TaskScheduler into its pending set and hands it to the executor, as
 * long as fewer tasks are pending than the scheduler's limit.
 */
package prirono.util;

public class PumpRunnable implements Runnable
{
    final TaskScheduler owner;

    PumpRunnable(TaskScheduler owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        // With a limit of 2 and two tasks pending, the pump does nothing and the task stays
        // queued. It also does nothing when the queue is empty.
        if (TaskScheduler.pendingOf(owner).size() < TaskScheduler.capacityOf(owner) && !TaskScheduler.queueOf(owner).isEmpty())
        {
            final ScheduledTask task = (ScheduledTask) TaskScheduler.queueOf(owner).removeFirst();
            TaskScheduler.pendingOf(owner).add(task);
            owner.executor.scheduleUrgent(task.wrapped);
            // Schedule the pump again for further queued tasks.
            owner.executor.scheduleWithPriority(3, TaskScheduler.pumpOf(owner));
        }
    }
}
