/*
 * Wraps an NIO SelectionKey for a channel and attaches itself to the key, so ready keys lead back
 * to it. It translates between its own readiness bits (accept 0x1, connect 0x2, read 0x4, write
 * 0x8) and the SelectionKey OP_ constants. It keeps any object given to attach and returns it from
 * key. On detach it cancels the key and wakes the selector.
 */
package prirono;

import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectionKey;

/**
 * Registration of an NIO channel: a selection key whose attachment is this registration.
 */
final class ChannelRegistration implements Registration {
    private final NioChannel channel;
    private final AbstractSelector selector;
    private final SelectionKey selectionKey;
    private Object socket;

    ChannelRegistration(NioChannel channel, AbstractSelector selector, SelectionKey selectionKey) {
        this.channel = channel;
        this.selector = selector;
        this.selectionKey = selectionKey;
        selectionKey.attach(this);
    }

    @Override
    public void attach(Object socket) {
        this.socket = socket;
    }

    @Override
    public Object key() {
        return socket;
    }

    @Override
    public int value() {
        try {
            int ops = selectionKey.readyOps();
            // Example: a key ready for read and write gives 0x4 | 0x8 = 0xC.
            return ((ops & SelectionKey.OP_ACCEPT) != 0 ? 0x1 : 0) | ((ops & SelectionKey.OP_CONNECT) != 0 ? 0x2 : 0)
                    | ((ops & SelectionKey.OP_READ) != 0 ? 0x4 : 0) | ((ops & SelectionKey.OP_WRITE) != 0 ? 0x8 : 0);
        } catch (CancelledKeyException e) {
            // A cancelled key counts as ready for everything, so the handlers see the closed channel.
            return -1;
        }
    }

    @Override
    public void setInterest(int interest) {
        int ops = ((interest & 0x1) != 0 ? SelectionKey.OP_ACCEPT : 0) | ((interest & 0x2) != 0 ? SelectionKey.OP_CONNECT : 0)
                | ((interest & 0x4) != 0 ? SelectionKey.OP_READ : 0) | ((interest & 0x8) != 0 ? SelectionKey.OP_WRITE : 0);
        try {
            // Masking with validOps drops operations the channel does not support, because
            // interestOps throws IllegalArgumentException for them; for example, accept asked of a
            // socket channel is left out.
            selectionKey.interestOps(ops & selectionKey.channel().validOps());
        } catch (CancelledKeyException e) {
            Log2.log("Interest " + interest + " set on cancelled key of " + channel, 138, "nio");
        }
    }

    @Override
    public void detach() {
        selectionKey.cancel();
        // The wakeup makes a select blocked in another thread return, so the cancelled key is
        // dropped on the selector's next pass and does not wait for some other event.
        selector.wakeup();
    }
}
