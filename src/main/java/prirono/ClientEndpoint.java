/*
 * Interface for a stream socket across its whole life: reuse setting, bind, blocking connect,
 * reads and writes that report counts, half-close and address queries. It is also a Closure, so it
 * can be handed wherever closures are executed as work.
 */
package prirono;

import java.io.IOException;

import prirono.util.OctoBuffer;

/**
 * A stream socket before and after it connects. Executing it as a closure closes it.
 */
public interface ClientEndpoint extends SelectableEndpoint, Closure {
    void setReuseAddress3(boolean reuse) throws IOException;

    /** Binds to a local address; null leaves the socket unbound. */
    void bindTo(IpEndpoint address) throws IOException;

    /** Connects to address, blocking until connected or refused. */
    void connect(IpEndpoint address) throws IOException;

    /** Reads up to max bytes into buffer; returns the number read, 0 if none is there, -1 at the end. */
    int read(OctoBuffer buffer, int max) throws IOException;

    /** Writes what the socket takes now of bytes from offset; returns the number written. */
    int write(byte[] bytes, int offset, int length) throws IOException;

    /** Sends the end of the stream; the socket still reads. */
    void shutdownOutput() throws IOException;

    /** @return the local address, or null while unbound */
    IpEndpoint localEndpoint();

    /** @return the address of the peer, or null while not connected */
    IpEndpoint remoteEndpoint();

    @Override
    default void execute() {
        // close() is inherited from SelectableEndpoint; each execute calls it again, so executing
        // twice closes twice.
        close();
    }
}
