package prirono;

/**
 * Marks a collection whose content can be copied into another of its kind.
 */
public interface Copyable {
}
