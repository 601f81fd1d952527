package prirono;

/**
 * Limits the bandwidth sessions may use.
 */
public interface Bandwidth {
}
