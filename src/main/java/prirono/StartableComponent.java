package prirono;

import prirono.collect.util.IIterator;
import prirono.collect.util.MapSet;

public class StartableComponent extends ImmediateShutdown implements Transport {

	private MapSet pendingTasks;

	protected void onStart() {}

	public StartableComponent(SyncTSComponent component) {
		super(component);
		// The status begins at 10003, the not-started state that start() checks for.
		statusCode = 10003;
	}

	/**
	 * Cancels the delayed tasks of this object.
	 */
	@Override
	protected void onStartup() {
		if (pendingTasks != null) {
			IIterator resumers = pendingTasks.iterator();
			while (resumers.hasNext()) {
				component.cancelDelayed((Runnable)resumers.next());
			}
		}
		if (tickTask != null) {
			component.cancelDelayed(tickTask);
		}
	}

	private Runnable tickTask;
	
	/**
	 * Schedules the tick task after the given delay, unless shut down.
	 * @param delay In milliseconds
	 */
	public final void scheduleOnce(int delay) {
		if (!isShutdown()) {
		    // The tick task is made once and reused; scheduleAfter replaces its earlier due time.
		    if (tickTask == null) tickTask = reasonAction(CloseReason.SCHEDULED);
			// The local time is refreshed first so the delay counts from now.
			component.updateTime();
			component.scheduleAfter(delay, tickTask);
		}
	}

	/**
	 * Queues the task on the component's urgent queue.
	 */
	protected final void scheduleTask(Runnable task) {
		component.scheduleUrgent(task);
	}

	@Override
	public final void start() {
		// Only the first call from the not-started state runs onStart().
		if (statusCode == 10003) {
			setRunningStatus(10000);
			onStart();
		}
	}

}
