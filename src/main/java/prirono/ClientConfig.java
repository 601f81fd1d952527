package prirono;

/**
 * Options a client session is built with.
 */
public interface ClientConfig {
}
