package prirono;

/**
 * Options for moving a channel to another component's thread.
 */
public interface PipeOptions {
}
