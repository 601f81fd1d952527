/*
 * Defers a task by one step: running this object does not run the task but hands it to the
 * scheduler's schedule method, and toString names both.
 */
package prirono.util;

import prirono.TaskScheduler;

/**
 * Hands a task to its scheduler when run.
 */
final class SchedulerRunnable implements Runnable {
    private final TaskScheduler scheduler;
    private final Runnable task;

    SchedulerRunnable(TaskScheduler scheduler, Runnable task) {
        this.scheduler = scheduler;
        this.task = task;
    }

    public void run() {
        scheduler.schedule(task);
    }

    @Override
    public String toString() {
        return "arWith " + task + " on " + scheduler;
    }
}
