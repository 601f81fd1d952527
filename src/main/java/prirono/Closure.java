/*
 * Interface for a unit of work run by execute, with no arguments or result.
 */
package prirono;

/**
 * A piece of work; equal closures do the same work.
 */
public interface Closure {
    void execute();
}
