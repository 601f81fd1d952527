/*
 * Monitor that identifies itself by its owner in toString, for example "monitor of conn1".
 */
package prirono;

/**
 * Monitor for an object.
 */
final class PlainObjectMonitor extends ObjectMonitor {
    private final Object owner;

    PlainObjectMonitor(Object owner) {
        this.owner = owner;
    }

    @Override
    public String toString() {
        return "monitor of " + owner;
    }
}
