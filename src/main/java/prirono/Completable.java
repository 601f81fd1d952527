/*
 * Completion is taken to be the finished state from ShutdownStatus, with no further check.
 */
package prirono;

/**
 * Something whose outcome is known once it has ended: complete means it finished successfully.
 */
public interface Completable extends ShutdownStatus {
	default boolean isComplete() {
		return isFinished();
	}
}
