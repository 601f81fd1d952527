/*
 * Adds single-byte writes to ByteSink and defines emptiness through available: isEmpty forwards to
 * isExhausted, which is true when available returns 0.
 */
package prirono.util;

/**
 * A byte buffer that is read in order and can be written at its end.
 */
public interface ByteSource extends ByteSink {
    /** Appends one byte (the low 8 bits of value); returns the number of bytes written. */
    int writeByte(int value);

    /** True when nothing is left to read; isExhausted is the same. */
    default boolean isEmpty() {
        return isExhausted();
    }

    default boolean isExhausted() {
        return available() == 0;
    }
}
