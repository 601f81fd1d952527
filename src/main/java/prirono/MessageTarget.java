/*
 * Combines receiving results with reporting shutdown status, and treats a target as usable exactly
 * while isRunning returns true.
 */
package prirono;

/**
 * Something that runs to an end and can be told the outcome of others: it reports its own state
 * (ShutdownStatus) and receives results (ResultListener).
 */
public interface MessageTarget extends ResultListener, ShutdownStatus {
	/** @return whether this can still be used: it is still running */
	default boolean isUsable() {
		return isRunning();
	}
}
