package prirono;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.AbstractSelectableChannel;

/**
 * Client endpoint over an NIO socket channel.
 */
final class SocketChannelAdapter extends NioChannel implements ClientEndpoint {
    final SocketChannel channel;
    /** True for a socket that a listening socket accepted. */
    final boolean accepted;

    SocketChannelAdapter(SocketChannel channel, boolean accepted) {
        this.channel = channel;
        this.accepted = accepted;
    }

    @Override
    AbstractSelectableChannel getChannel() {
        return channel;
    }

    @Override
    public void setReuseAddress3(boolean reuse) throws IOException {
        channel.socket().setReuseAddress(reuse);
    }

    @Override
    public void bindTo(IpEndpoint address) throws IOException {
        if (address != null)
            channel.socket().bind(new InetSocketAddress(address.inetAddress(), address.port()));
    }

    @Override
    public String toString() {
        return (accepted ? "accepted " : "") + channel;
    }
}
