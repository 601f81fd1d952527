/*
 * Interface for the last chain element, which exposes what the chain ends at.
 */
package prirono;

/**
 * Last element of a chain, which holds what the chain leads to.
 */
public interface ChainEnd {
    Object getTerminal();
}
