package prirono.util;

/**
 * A byte buffer that is read in order and can be written at its end.
 */
public interface ByteSource extends ByteSink {
    /** Appends one byte (the low 8 bits of value); returns the number of bytes written. */
    int writeByte(int value);

    default boolean isEmpty() {
        return available() == 0;
    }
}
