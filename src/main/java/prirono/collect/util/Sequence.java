package prirono.collect.util;

/**
 * Elements in order, such as the children of an XML node.
 */
public interface Sequence extends Collection {
}
