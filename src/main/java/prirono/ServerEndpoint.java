/*
 * Listening-socket contract: set address reuse, bind, then poll nextAccepted, which returns null
 * while nothing is pending.
 */
package prirono;

import java.io.IOException;

/**
 * A listening socket.
 */
public interface ServerEndpoint extends SelectableEndpoint {
    void setReuseAddress2(boolean reuse) throws IOException;

    void bind2(IpEndpoint address) throws IOException;

    /** @return the next pending connection, or null if none is waiting */
    ClientEndpoint nextAccepted() throws IOException;

    /** @return the address the socket is bound to */
    IpEndpoint endpoint();
}
