package prirono;

/**
 * Moves a component's delayed tasks to its queue once they are due.
 */
interface TimerHandler {
	/**
	 * Queues every delayed task due at or before now.
	 * @return milliseconds until the next delayed task is due, or 0 if none is waiting
	 */
	long runDue(long now);
}
