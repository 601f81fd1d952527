/*
 * SocketFactory backed by java.nio. It opens SocketChannel, ServerSocketChannel and Selector
 * instances and wraps them in this package's adapter types.
 */
package prirono;

import java.io.IOException;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;


public final class NioSocketFactory extends SocketFactory {
    
    @Override
    public ClientEndpoint createSocket() throws IOException {
       return new SocketChannelAdapter(SocketChannel.open(),false); 
    }

    @Override
    public AbstractSelector newSelector(boolean b) throws IOException {
        // The boolean is ignored; every call opens a new NIO Selector.
        return new SelectorImpl(this,Selector.open());
    }


    @Override
    public String toString() {
        return "JavaNIO";
    }

    @Override
    public ServerEndpoint createServerSocket() throws IOException {
        return new ServerSocketAdapter(ServerSocketChannel.open());
    }

}
