package prirono;

import java.io.IOException;

/**
 * A stream socket before and after it connects.
 */
public interface ClientEndpoint extends SelectableEndpoint {
    void setReuseAddress3(boolean reuse) throws IOException;

    /** Binds to a local address; null leaves the socket unbound. */
    void bindTo(IpEndpoint address) throws IOException;
}
