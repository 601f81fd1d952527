/*
 * A minimal handle for something registered for readiness selection; it can only be closed.
 */
package prirono;

/**
 * Something registered with the operating system's readiness selection, closed when done.
 */
public interface Selectable {
    void close();
}
