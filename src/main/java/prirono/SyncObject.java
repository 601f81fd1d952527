/*
 * A monitor that a component's thread idles on. idle sets a waiting flag around waitFor. wakeUp
 * clears the flag, wakes all waiters and tells the caller whether anyone was idling; now reads the
 * Timestamped time.
 */
package prirono;

/**
 * Lock and time source of a component: its queues are guarded by it and its working thread idles
 * on it.
 */
public abstract class SyncObject extends ObjectMonitor implements Idler, Timestamped {
	/**
	 * Set by idle and markWaiting, and read and cleared by wakeUp.
	 */
	private boolean waiting;

	/** Waits on group up to millis; true when the wait is over. */
	public abstract boolean tryWait(ObjectMonitor group, long millis);

	/** Waits on group until woken; true when the wait is over. */
	public abstract boolean tryWait(ObjectMonitor group);

	public final long now() {
		return getTime();
	}

	protected final void markWaiting() {
		waiting = true;
	}

	protected final void sleepFor(long millis) {
		OctoThread.sleepFor(millis);
	}

	/**
	 * Idles the calling thread, which holds this lock, for up to millis (0: until woken).
	 */
	final void idle(long millis) {
		// Set before the wait and cleared after it, so wakeUp can tell whether the thread was
		// idle; millis 0 waits until woken.
		waiting = true;
		waitFor(millis);
		waiting = false;
	}

	@Override
	public boolean wakeUp(SyncObject lock) {
		// Reads and clears the flag of lock, not of this, then wakes every thread waiting on lock;
		// true means a thread was idling.
		final boolean wasWaiting = lock.waiting;
		lock.waiting = false;
		lock.wakeAll();
		return wasWaiting;
	}
}
