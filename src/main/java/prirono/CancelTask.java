/*
 * A runnable that asks the scheduler it was built with to cancel the task it was built with; every
 * run repeats that call.
 */
package prirono;

/**
 * Removes a task from the scheduler it was given to.
 */
final class CancelTask implements Runnable {
	private final TaskScheduler scheduler;
	private final Runnable task;

	CancelTask(TaskScheduler scheduler, Runnable task) {
		this.scheduler = scheduler;
		this.task = task;
	}

	@Override
	public void run() {
		scheduler.cancel(task);
	}
}
