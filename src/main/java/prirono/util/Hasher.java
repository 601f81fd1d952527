package prirono.util;

/**
 * Computes a hash from the values added to it.
 */
public interface Hasher {
}
