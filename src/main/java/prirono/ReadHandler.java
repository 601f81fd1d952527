/*
 * Each default method calls the next in a ring (onReadable, onDrain, transfer, then onReadable
 * again), and handle enters the ring at onReadable. Overriding any one of the three breaks the
 * ring.
 */
package prirono;

/**
 * Handler called when a connection has input to read. Implementations write one of onReadable,
 * onDrain or transfer; the others, and handle, lead to it.
 */
public interface ReadHandler {
    default void handle() {
        onReadable();
    }

    default void onReadable() {
        onDrain();
    }

    default void onDrain() {
        transfer();
    }

    default void transfer() {
        onReadable();
    }
}
