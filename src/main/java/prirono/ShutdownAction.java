package prirono;

/**
 * An action run when something shuts down.
 */
public interface ShutdownAction extends Runnable {
}
