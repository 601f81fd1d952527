package prirono;

/**
 * Marks a listener.
 */
public interface Listener {
}
