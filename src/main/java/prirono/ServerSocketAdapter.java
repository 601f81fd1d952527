/*
 * Adapts an NIO ServerSocketChannel to ServerEndpoint. Options and binding go through the
 * channel's ServerSocket, and getChannel gives NioChannel the underlying channel. Accepted
 * channels come back wrapped as a SocketChannelAdapter marked as accepted.
 */
package prirono;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.AbstractSelectableChannel;

/**
 * Server endpoint over an NIO server socket channel.
 */
final class ServerSocketAdapter extends NioChannel implements ServerEndpoint {
    final ServerSocketChannel channel;

    ServerSocketAdapter(ServerSocketChannel channel) {
        this.channel = channel;
    }

    @Override
    AbstractSelectableChannel getChannel() {
        return channel;
    }

    @Override
    public void setReuseAddress2(boolean reuse) throws IOException {
        // As with any ServerSocket, this must be set before bind2 to affect the bind.
        channel.socket().setReuseAddress(reuse);
    }

    @Override
    public void bind2(IpEndpoint address) throws IOException {
        // Builds an InetSocketAddress from the IpEndpoint's address and port.
        channel.socket().bind(new InetSocketAddress(address.inetAddress(), address.port()));
    }

    @Override
    public ClientEndpoint nextAccepted() throws IOException {
        // A non-blocking channel returns null when no connection is waiting, and that null is
        // passed on.
        final SocketChannel accepted = channel.accept();
        // Wrapped with accepted set to true, which SocketChannelAdapter shows in its toString.
        return accepted == null ? null : new SocketChannelAdapter(accepted, true);
    }

    @Override
    public IpEndpoint endpoint() {
        // getLocalSocketAddress is null while the socket is unbound, and toEndpoint turns null
        // into null.
        return SocketChannelAdapter.toEndpoint((InetSocketAddress) channel.socket().getLocalSocketAddress());
    }

    @Override
    public String toString() {
        return String.valueOf(channel);
    }
}
