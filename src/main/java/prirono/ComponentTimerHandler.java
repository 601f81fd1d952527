/*
 * Moves every delayed task that is due, eldest first, into the normal queue.
 */
package prirono;

/**
 * The timer of a component: due tasks of its delay queue go to its normal queue.
 */
final class ComponentTimerHandler implements TimerHandler {
	private final SyncTSComponent component;

	ComponentTimerHandler(SyncTSComponent component) {
		this.component = component;
	}

	@Override
	public long runDue(long now) {
		while (!component.delayQueue.isEmpty()) {
			final long due = ((Long) component.delayQueue.eldestValue()).longValue();
			// Example: with now at 1000 and due times 900 and 1500, the first task moves and 500
			// is returned; an empty queue returns 0.
			if (due > now) {
				return due - now;
			}
			component.lastScheduledTime = due;
			component.normalQueue.add(component.delayQueue.removeEldest());
		}
		return 0L;
	}
}
