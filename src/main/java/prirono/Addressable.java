package prirono;

/**
 * Marks something reached through an address.
 */
public interface Addressable {
}
