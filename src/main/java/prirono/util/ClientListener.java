package prirono.util;

/**
 * Marks the context a client runs in (its configuration and services).
 */
public interface ClientListener {
}
