/*
 * A byte sink on a scheduler: findIndex writes what fits now, prepareClose stops further writes,
 * and close ends the channel.
 */
package prirono;

import prirono.util.ByteSource;

/**
 * A channel that bytes are written to.
 */
public interface WritableChannel extends Scheduler {
	/** @return the component this channel runs on */
	default SyncTSComponent getContext() {
		// The context is the scheduler's owner unless an implementation overrides this method.
		return getOwner();
	}

	/**
	 * Writes what the channel accepts now from source.
	 * @return the number of bytes written
	 */
	int findIndex(ByteSource source);

	/** Stops writing; what was written is still delivered. */
	void prepareClose();

	void close();
}
