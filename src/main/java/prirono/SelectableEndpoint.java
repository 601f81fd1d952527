/*
 * The channel contract selectors use: register returns a Registration, or null for a channel that
 * is already closed.
 */
package prirono;

/**
 * A channel that can be registered with a selector.
 */
public interface SelectableEndpoint {
    /**
     * @return the registration, or null if the channel is already closed
     */
    Registration register(AbstractSelector sel);

    void setBlocking(boolean b);

    void close();
}
