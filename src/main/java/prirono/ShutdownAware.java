package prirono;

/**
 * Something that shuts down and tells listeners when it has.
 */
public interface ShutdownAware
{
}
