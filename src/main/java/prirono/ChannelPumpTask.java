/*
 * Pumps buffered input from an HTTP header reader through a scheduled task, then re-arms the
 * channel's read handler when more input may come.
 */
package prirono;

public class ChannelPumpTask extends CancelableTask {
    final HttpHeaderReader channel;

    ChannelPumpTask(HttpHeaderReader owner, TaskScheduler process) {
        super(process);
        this.channel = owner;
    }

    protected void doRun() {
        // The loop retries at once while a buffer exists and the reader is blocked but asks to
        // read again. It stops at end of input, when no buffer is left, or when a read of up to
        // 32768 bytes yields nothing, and otherwise marks data as received.
        for (; ; ) {
            if ((HttpHeaderReader.getBuffer(channel) != null) && HttpHeaderReader.isBlocked(channel)
                    && HttpHeaderReader.isReadAgain(channel)) continue;
            if (HttpHeaderReader.isEof(channel) || (HttpHeaderReader.getBuffer(channel) == null)
                    || (HttpHeaderReader.readAvailable(channel, 32768) == 0)) break;
            HttpHeaderReader.setReceived(channel, true);
        }

        // Register for reading again while input is not exhausted and no read handler is set.
        if (!HttpHeaderReader.isEof(channel) && (HttpHeaderReader.getBuffer(channel) != null)
                && !HttpHeaderReader.getChannel(channel).hasReadHandler()) {
           HttpHeaderReader.getChannel(channel).setReadHandler(HttpHeaderReader.getReadHandler(channel));
        }
    }
}
