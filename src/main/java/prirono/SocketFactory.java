/*
 * Base for endpoint factories. Subclasses create raw server sockets, client sockets and selectors,
 * and the final helpers configure and bind them, closing the endpoint and rethrowing if setup
 * fails.
 */
package prirono;

import java.io.IOException;



public abstract class SocketFactory {
    public static final BufferPool DEFAULT_FACTORY = new BufferPool();
    
    public final AbstractSelector newSelector() throws IOException {
        return newSelector(true);
    }
    
    /**
     * extra must be zero unless reuse is true. Reuse is set before bind, because address reuse
     * only affects later binds.
     */
    public final ServerEndpoint newServerSocket(IpEndpoint address, int extra,boolean reuse) throws IOException {
            if (!reuse && extra != 0)
                    Asserts.assertLogged(false, "Must reuse address when we have non-zero extra sockets");
            ServerEndpoint ssc = createServerSocket();
            try {
                    ssc.setReuseAddress2(reuse);
                    ssc.bind2(address);
                    return ssc;
            } catch (IOException e) {
                    ssc.close();
                    throw e;
            }
    }

    /**
     * Sets reuse, then binds to optionalBind. A failure closes the socket, so the caller gets a
     * ready socket or the exception.
     */
    public final ClientEndpoint newSocket(boolean b, IpEndpoint optionalBind) throws IOException {
            ClientEndpoint socket = createSocket();
            try {
                    socket.setReuseAddress3(b);
                    socket.bindTo(optionalBind);
            } catch (IOException e) {
                socket.close();
                throw e;
            }
            return socket;
    }

    public final ServerEndpoint newServerSocket(IpEndpoint address,boolean reuse) throws IOException {
            return newServerSocket(address, 0, reuse);
    }
    /**
     * The no-argument newSelector passes true.
     */
    public abstract AbstractSelector newSelector(boolean allowErrors) throws IOException;
    
    public abstract ServerEndpoint createServerSocket() throws IOException;
    
    public abstract ClientEndpoint createSocket() throws IOException;
    
    public abstract String toString();
    
    
}
