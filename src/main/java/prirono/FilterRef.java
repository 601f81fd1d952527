package prirono;

/**
 * A filter as stored in an address's FILTER property.
 */
public interface FilterRef {
}
