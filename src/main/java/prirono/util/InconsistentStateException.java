/*
 * An unchecked exception that carries no message or cause of its own.
 */
package prirono.util;

/**
 * Thrown when a data structure finds its own links broken.
 */
public class InconsistentStateException extends RuntimeException {
    public InconsistentStateException() {
    }
}
