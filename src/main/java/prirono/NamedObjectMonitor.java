/*
 * Monitor that names both its purpose and its owner in toString, for logs.
 */
package prirono;

/**
 * Monitor for one named purpose of an object.
 */
final class NamedObjectMonitor extends ObjectMonitor {
    private final Object owner;
    private final String name;

    NamedObjectMonitor(Object owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    @Override
    public String toString() {
        // For example, name "send" with an owner printing as "conn1" gives "monitor send of
        // conn1".
        return "monitor " + name + " of " + owner;
    }
}
