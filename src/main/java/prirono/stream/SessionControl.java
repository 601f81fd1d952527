/*
 * Readiness defaults to openness unless an implementation overrides isReady.
 */
package prirono.stream;

/**
 * A session to the native client that is ready once it is open.
 */
public interface SessionControl {
	boolean isOpen();

	default boolean isReady() {
		return isOpen();
	}
}
