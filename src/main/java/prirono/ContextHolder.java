/*
 * Interface for objects that report the component they are bound to.
 */
package prirono;

/**
 * Something bound to the component whose thread it runs on.
 */
public interface ContextHolder {
    SyncTSComponent getContext();
}
