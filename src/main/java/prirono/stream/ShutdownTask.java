/*
 * Closes the hub by enqueuing three runnables on its owner, in this order: a system close task,
 * the optional onClose runnable, and a fail task carrying the user-stopped problem.
 */
package prirono.stream;

import prirono.FailTask;
import prirono.client.problem.Problems;

public class ShutdownTask implements Runnable
{
	final PrironoHub owner;

	public void run()
	{
		OsaContext.log("Closing Prirono system object", 15, "oswrap");
		owner.getOwner().enqueueRunnable(new SystemCloseTask(this));
		// A null onClose is skipped; the other two tasks are always enqueued.
		if (onClose != null)
			owner.getOwner().enqueueRunnable(onClose);
		owner.getOwner().enqueueRunnable(FailTask.of(Problems.userStopped()));
	}

	ShutdownTask(PrironoHub hub, Runnable runnable)
	{
		owner = hub;
		onClose = runnable;
	}

	private final Runnable onClose;
}
