package prirono;

/**
 * What a working thread waits on while it has nothing to do.
 */
public interface Idler {
	/**
	 * Wakes the thread waiting on lock; the caller holds lock.
	 * @return true if the thread was waiting
	 */
	boolean wakeUp(SyncObject lock);
}
