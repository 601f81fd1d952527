/*
 * Callback interface for an error or a long value that the caller passes on and does not handle.
 */
package prirono;

/**
 * Receives errors and values that a caller cannot handle itself.
 */
public interface ErrorListener {
    void ignoreError(Throwable error);

    void rejectLong(long value);
}
