/*
 * A result listener that is also told when a timeout occurs, in milliseconds.
 */
package prirono;

public interface TimeoutListener extends ResultListener, Listener {
    void onTimeout(long millis);
}
