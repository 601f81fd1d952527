package prirono;

/**
 * Marks something that can be stopped.
 */
public interface Stoppable {
    /** Releases what this holds; it is not used afterwards. */
    void dispose();
}
