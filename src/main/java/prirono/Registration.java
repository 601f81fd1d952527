/*
 * A selector-side handle that ties a channel to its attached socket and to bit sets of wanted and
 * ready operations.
 */
package prirono;

/**
 * A channel's registration with a selector. The selector hands out registrations; each carries the
 * socket attached to it and the operations found ready. Interest and ready bits are 0x1 accept,
 * 0x2 connect, 0x4 read and 0x8 write.
 */
public interface Registration {
    /** Attaches the socket that handles this registration's events. */
    void attach(Object socket);

    /** @return the attached socket */
    Object key();

    /** @return the ready operations of the last select */
    int value();

    /**
     * Takes the same bits as value(); read plus write is 0x4 | 0x8 = 0xC.
     */
    void setInterest(int interest);

    /** Cancels the registration. */
    void detach();
}
