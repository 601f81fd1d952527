package prirono.collect.util;

/**
 * Iterator over the keys of a map.
 */
public interface KeyIterator extends IIterator {
}
