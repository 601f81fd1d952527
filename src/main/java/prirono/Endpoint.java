package prirono;

/**
 * An address something can be reached at.
 */
public interface Endpoint
{
}
