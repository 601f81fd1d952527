/*
 * A one-method contract for objects that are started explicitly.
 */
package prirono;

/**
 * Something that is started explicitly.
 */
public interface Startable {
    void start();
}
