/*
 * A one-method task run on the caller's thread.
 */
package prirono;

/**
 * A task run synchronously on the caller's thread.
 */
public interface SyncTask {
	void run();
}
