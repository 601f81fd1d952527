/*
 * A one-method callback that is signalled after new data has been read.
 */
package prirono;

/**
 * Told when new data has been read, so whoever waits for it can go on.
 */
public interface ReadyNotifier {
    void notifyReady();
}
