/*
 * Combines the Startable and ExtendedLifecycle contracts into one transport type.
 */
package prirono;

public interface Transport extends Startable, ExtendedLifecycle {
}
