/*
 * Hands out int values one at a time until it returns -1.
 */
package prirono;

/**
 * Source of int values; -1 once it is exhausted.
 */
public interface IntSequence {
    int nextValue();
}
