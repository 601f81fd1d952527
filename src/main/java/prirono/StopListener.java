package prirono;

/**
 * A task run when something stops; it can be added as a shutdown listener.
 */
public interface StopListener extends ShutdownListener
{
}
