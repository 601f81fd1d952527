/*
 * Interface for a listener handle that is also a message receiver and a task queue; idle here
 * means not yet ready.
 */
package prirono;

/**
 * A listener for incoming connections at an address, which hands them to its receiver.
 */
public interface ConnectionHandle extends MessageReceiver, TaskQueue {
	SpecNode getAddress();

	AttributeHolder getEndpoint();

	void setReceiver(MessageReceiver receiver);

	/** Stops listener once this handle has shut down. */
	void applyListener(ExtendedLifecycle listener);

	/** Runs listener on each change of status: once ready, and once shut down. */
	void addStatusListener(Runnable listener);

	/** Same as addStatusListener. */
	@Override
	default void post(Runnable listener) {
		// Posted work is not queued as ordinary work; it runs on status changes, as
		// addStatusListener decides.
		addStatusListener(listener);
	}

	/** @return whether the handle is not accepting (yet) */
	@Override
	default boolean isIdle() {
		return !isReady();
	}

	/** @return whether the handle is bound and accepting */
	boolean isReady();

	/** @return whether connections arrive from peers that are not trusted */
	boolean isUntrusted();

	void configure(ConnectionOptions options);

	void close();
}
