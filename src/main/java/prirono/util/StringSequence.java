package prirono.util;

/**
 * Strings in order.
 */
public interface StringSequence {
}
