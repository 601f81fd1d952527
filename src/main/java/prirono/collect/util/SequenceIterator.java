package prirono.collect.util;

/**
 * Iterator over a sequence in its order.
 */
public interface SequenceIterator extends IIterator {
}
