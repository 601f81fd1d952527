/*
 * Common view of anything written to the log: its priority, kind and record type.
 */
package prirono;

/**
 * An item that can be written to the log.
 */
public interface Loggable {
    int getPriority();

    short getKind();

    /** The record type a formatter dispatches on: 3 entry, 4 span, 6 stats, 7 session, 9 payload. */
    int getType();

    /** The level in the low 7 bits, with flag bits above; the same as the priority. */
    default int getLevelFlags() {
        // getLevel and getLevelFlags both come down to getPriority unless overridden, so
        // implementing getPriority alone sets all three.
        return getPriority();
    }

    default int getLevel() {
        return getLevelFlags();
    }
}
