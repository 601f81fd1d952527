/*
 * Adapts an NIO SocketChannel to ClientEndpoint. Options, binding and half-close go through the
 * channel's Socket. Reads copy into an OctoBuffer through a temporary ByteBuffer, and writes wrap
 * the caller's array. toEndpoint turns socket addresses into IpEndpoint values for both this class
 * and ServerSocketAdapter.
 */
package prirono;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.AbstractSelectableChannel;

import prirono.util.OctoBuffer;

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
        // A null address leaves the socket unbound.
        if (address != null)
            channel.socket().bind(new InetSocketAddress(address.inetAddress(), address.port()));
    }

    @Override
    public void connect(IpEndpoint address) throws IOException {
        channel.connect(new InetSocketAddress(address.inetAddress(), address.port()));
    }

    @Override
    public int read(OctoBuffer buffer, int max) throws IOException {
        // Capacity is max clamped to 0..65536: a max of 100000 gives 65536, a negative max gives
        // 0, and a zero-capacity read returns 0 without data.
        final ByteBuffer bytes = ByteBuffer.allocate(Math.max(0, Math.min(max, 65536)));
        // count is -1 at end of stream and 0 when a non-blocking channel has nothing to read.
        final int count = channel.read(bytes);
        // Only positive counts are copied; -1 and 0 are returned unchanged.
        if (count > 0)
            buffer.write(bytes.array(), 0, count);
        return count;
    }

    @Override
    public int write(byte[] bytes, int offset, int length) throws IOException {
        // On a non-blocking channel this may write fewer than length bytes; the return value says
        // how many were written.
        return channel.write(ByteBuffer.wrap(bytes, offset, length));
    }

    @Override
    public void shutdownOutput() throws IOException {
        // Half-close: ends the output side while reads stay open.
        channel.socket().shutdownOutput();
    }

    @Override
    public IpEndpoint localEndpoint() {
        return toEndpoint((InetSocketAddress) channel.socket().getLocalSocketAddress());
    }

    @Override
    public IpEndpoint remoteEndpoint() {
        // Null when the socket is not connected.
        return toEndpoint((InetSocketAddress) channel.socket().getRemoteSocketAddress());
    }

    static IpEndpoint toEndpoint(InetSocketAddress address) {
        // Null in gives null out, so unbound or unconnected sockets yield null endpoints.
        return address == null ? null : new IpEndpoint(address.getAddress(), address.getPort());
    }

    @Override
    public String toString() {
        return (accepted ? "accepted " : "") + channel;
    }
}
