package prirono;

/**
 * Runs when the object it is added to has shut down.
 */
public interface ShutdownListener extends Runnable
{
}
