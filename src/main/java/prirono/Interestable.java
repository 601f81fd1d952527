package prirono;

/**
 * Marks a socket that keeps read, write, accept and connect interest for a selector.
 */
public interface Interestable {
}
