package prirono;

/**
 * Scheduler that can also receive messages and be stopped.
 */
public interface TaskScheduler extends MessageTarget, Stoppable
{
	/**
	 * Schedule task.
	 *
	 * @param task the task
	 */
	boolean schedule(Runnable task);

	/**
	 * Remove a specified task.
	 *
	 * @param task the task to remove
	 */
	boolean cancel(Runnable task);

	boolean isShutdown2();

	/** @return the component this runs on */
	SyncTSComponent getOwner();
}
