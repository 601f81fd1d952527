package prirono;

/**
 * Holds a shutdown group open (as a preventor) until what it waits for has shut down.
 */
public interface ShutdownPreventor {
}
