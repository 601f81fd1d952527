package prirono;

/**
 * Makes outgoing connections.
 */
public interface ConnectionFactory {
}
