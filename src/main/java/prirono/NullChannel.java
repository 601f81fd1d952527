package prirono;

import prirono.util.ByteReader;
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

    public int read(ByteReader with, int maxSize) {
            // Skips up to maxSize bytes of the input and returns 0 once failed.
            return isFailed() ? 0 : (int)with.skip((long) maxSize);
    }


    protected void onHandlersChanged() {
            // Each time a write handler is set, a read loop task is queued.
            if (writeHandler != null) this.owner.enqueueNow(new ReadLoopTask(this));
    }

    public int getPriority() {
            return 1000;
    }

    protected void onClose() {
            if (this.isClosed()) {
                this.owner.enqueueNow(this.shutdownWithMessage(40103, "Null shutdown because EOF was written"));
            }
    }

    public SpecNode getFrom() {
            return from;
    }

    public String toString() {
            return "NullChannel " + from + " --> " + to;
    }

    public int read(OctoBuffer b, int maxSize) {
        // Always reports end of stream.
        return -1;
    }
}
