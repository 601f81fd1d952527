package prirono;

/**
 * State of something that has shut down, or is shutting down, as read by shutdown tasks.
 */
public interface ShutdownStatus {
	int getCode();
	
	/** Same as isRunning: an implementation defines at least one of the two names. */
	default boolean isClosed() {
		return isRunning();
	}

	default boolean isRunning() {
		return isClosed();
	}

	/** Same as isShutDown: an implementation defines at least one of the two names. */
	default boolean isFailed() {
		return isShutDown();
	}

	default boolean isShutDown() {
		return isFailed();
	}

	/** Same as isShutDown. */
	default boolean isShutdown() {
		return isShutDown();
	}

	/** Same as isRunning. */
	default boolean isActive() {
		return isRunning();
	}

	/** Same as isFinished. */
	default boolean succeeded() {
		return isFinished();
	}

	/** Same as isShutDown. */
	default boolean isDone() {
		return isShutDown();
	}

	boolean isFinished();
	
	String getStatus();

	Object getData();
	
}
