package prirono;

/**
 * The task the shutdown thread runs after an uncaught exception.
 */
public abstract class ShutdownHandlerBase implements ThreadTask
{
}
