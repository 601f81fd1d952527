/*
 * Runs one component's main loop. Each pass moves tasks posted from other threads into the urgent
 * queue. The timer handler then releases due delayed tasks and reports the wait, and one task from
 * next() runs. With nothing runnable, the loop either ends after shutdown and runs ShutdownTask5,
 * or idles on the time source.
 */
package prirono;

/**
 * The working thread of a component: runs its queued tasks, urgent ones first, then by priority
 * level, then the normal queue fed by the timer, and idles on the component's lock while nothing
 * is due. It starts the task the component was started with, when that is Startable, before any
 * other. It ends once the component has shut down and its queues are drained.
 */
final class ComponentThread extends OctoThread {
	final SyncTSComponent component;

	ComponentThread(SyncTSComponent component) {
		super(component.name);
		this.component = component;
	}

	private Runnable next() {
		final SyncTSComponent c = component;
		if (!c.highPriorityQueue.isEmpty()) {
			return (Runnable) c.highPriorityQueue.removeFirst();
		}
		if (!c.priorityQueues.isEmpty()) {
			return (Runnable) c.priorityQueues.removeFirst();
		}
		return c.normalQueue.isEmpty() ? null : (Runnable) c.normalQueue.removeFirst();
	}

	@Override
	public void run() {
		final SyncTSComponent c = component;
		SyncTSComponent.refreshTimeOf(c);
		if (c.startTask instanceof Startable) {
			c.runQueue.add(prirono.util.Runnables.startThread((Startable) c.startTask));
		}
		c.runQueue.fire();
		while (true) {
			synchronized (c.timeSource) {
				while (!c.mtQueue.isEmpty()) {
					c.highPriorityQueue.append2(c.mtQueue.removeFirst());
				}
			}
			final long wait = SyncTSComponent.getTimerHandler(c).runDue(SyncTSComponent.refreshTimeOf(c));
			final Runnable task = next();
			// Only one task runs per pass, so mtQueue and the timer are checked again between any
			// two tasks.
			if (task != null) {
				c.lastTask = task;
				c.taskCount++;
				c.currentMarker++;
				task.run();
				continue;
			}
			c.sliceCount++;
			// Shutdown is tested only once all queues are empty, so tasks already queued still run
			// after it begins.
			if (c.isShutDown()) {
				break;
			}
			synchronized (c.timeSource) {
				// Checking again under the lock keeps the thread from idling past a task that
				// another thread posted after the first drain.
				if (c.mtQueue.isEmpty()) {
					c.idling = true;
					c.timeSource.idle(wait);
					c.idling = false;
				}
			}
		}
		new ShutdownTask5(c.monitor, c).run();
	}
}
