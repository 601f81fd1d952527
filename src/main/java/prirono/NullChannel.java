/*
 * A data channel that drops everything it is given and yields nothing itself. It is shut down with
 * the given reason as soon as it is built.
 */
package prirono;

import prirono.util.ByteReader;
import prirono.util.ByteSource;
import prirono.util.ByteSource2;
import prirono.util.OctoBuffer;

/**
 * A channel that discards the data passed to it and never yields data of its own.
 */
public final class NullChannel extends AbstractDataChannel {

    private SpecNode from;
    private SpecNode to;

    public NullChannel(SyncTSComponent process, Versioned reason, SpecNode from, SpecNode to) {
            super(process);
            this.from = from;
            this.to = to;
            this.shutdownWithReason(reason);
    }

    public SpecNode getTo() {
            return to;
    }

    /**
     * Discards input by skipping up to maxSize bytes and reports the number skipped as if it were
     * read. It returns 0 once the channel has failed.
     */
    public int read(ByteReader with, int maxSize) {
            return isFailed() ? 0 : (int)with.skip((long) maxSize);
    }


    protected void onHandlersChanged() {
            // Setting a write handler schedules a ReadLoopTask right away. Clearing a handler or
            // setting only the read handler schedules nothing.
            if (writeHandler != null) this.owner.scheduleImmediate(new ReadLoopTask(this));
    }

    public int getPriority() {
            return 1000;
    }

    protected void onClose() {
            if (this.isRunning()) {
                // When close is called while the channel is still running, a shutdown with code
                // 40103 is scheduled instead of running inline.
                this.owner.scheduleImmediate(this.reasonRunnable(40103, "Null shutdown because EOF was written"));
            }
    }

    public SpecNode getFrom() {
            return from;
    }

    public String toString() {
            return "NullChannel " + from + " --> " + to;
    }

    public int read(OctoBuffer b, int maxSize) {
        // Always reports end of stream to buffer readers.
        return -1;
    }

    // Nothing is ever read, connected or kept: the connection members answer as a closed channel.
    public boolean isReadable() { return false; }
    public boolean isConnected() { return false; }
    public void addListener(ReadHandler callback) { }
    public void removeListener(ReadHandler callback) { }
    public int findIndex(ByteSource source) { return 0; }
    /**
     * Both index lookups discard the whole reader through read(ByteReader) with no size limit and
     * return the number of bytes skipped.
     */
    public int findIndex(ByteReader middleMan) { return read(middleMan); }
    public int findIndexFrom(ByteReader end, int from) { return read(end); }
    public int send(ByteSource2 bytes) { return 0; }
    public void register(PrimaryValue value) { }
    public void unregister(PrimaryValue value) { }
    public void reset() { }
    public int size() { return 0; }
    public void prepareClose() { }
    /**
     * Aborting goes through close, so onClose and the unsetting of the write handler still run.
     */
    public void abort() { close(); }
    public Object getRemoteAddress() { return to; }
    public Object getSource() { return from; }
    public String getLabel() { return toString(); }
    public void setCancelHandle(Runnable cancel) { }
    public void setReadyCallback(Runnable callback) { }
    public void attach(MessageReceiver target, OctoBuffer initial, SubportListener listener) { }
}
