/*
 * Callback run when a connection can take more output.
 */
package prirono;

/**
 * Handler called when a connection can take more output.
 */
public interface PrimaryValue {
    void onWrite();
}
