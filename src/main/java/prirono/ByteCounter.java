/*
 * Callers report each amount of bytes moved through add.
 */
package prirono;

/**
 * Counts the bytes a tunnel moves.
 */
public interface ByteCounter {
    void add(int count);
}
