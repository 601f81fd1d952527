/*
 * Interface for options that configure the listener handle passed to applyTo.
 */
package prirono;

/**
 * Options applied to a listener once it is built.
 */
public interface ConnectionOptions {
	void applyTo(ConnectionHandle handle);
}
