package prirono;

/**
 * An item that can be written to the log.
 */
public interface Loggable {
    int getPriority();

    short getKind();
}
