/*
 * Wraps a channel and delegates every call to it unchanged. The only addition is that both read
 * methods add the bytes actually read to a shared counter.
 */
package prirono;

import prirono.util.MutableInt;
import prirono.util.OctoBuffer;

/**
 * Wrap a Channel2 and add the number of bytes read to a counter.
 */
public final class CountingChannel implements Channel2 {
    /**
     * Shared with the creator, who reads the running total; only positive read results are added
     * to it.
     */
    private MutableInt counter;
    private Channel2 delegate;

    public void onResult(TerminalError arg0) {
        delegate.onResult(arg0);
    }

    public boolean isOpen() {
        return delegate.isOpen();
    }

    public boolean cancel(Runnable arg0) {
        return delegate.cancel(arg0);
    }

    public boolean schedule(Runnable arg0) {
        return delegate.schedule(arg0);
    }

    public boolean isRunning() {
        return delegate.isRunning();
    }

    public void unsetReadHandler(ReadHandler arg0) {
        delegate.unsetReadHandler(arg0);
    }

    public void onClosed() {
        delegate.onClosed();
    }

    public Object getData() {
        return delegate.getData();
    }

    public boolean isReady() {
        return delegate.isReady();
    }

    /**
     * A result of zero or a negative result, such as end of stream, leaves the counter unchanged.
     * For example, reads returning 100, 0 and -1 add 100 in all.
     */
    public int read(OctoBuffer buffer, int max) {
        int n = delegate.read(buffer, max);
        if (n > 0) counter.addAndGet(n);
        return n;
    }

    public int read(OctoBuffer buffer) {
        int n = delegate.read(buffer);
        if (n > 0) counter.addAndGet(n);
        return n;
    }

    public SyncTSComponent getComponent() {
        return delegate.getComponent();
    }

    public boolean hasReadHandler() {
        return delegate.hasReadHandler();
    }

    public String getStatus() {
        return delegate.getStatus();
    }

    public void setReadHandler(ReadHandler arg0) {
        delegate.setReadHandler(arg0);
    }

    public String getDescription() {
        return delegate.getDescription();
    }

    public boolean isFailed() {
        return delegate.isFailed();
    }

    public boolean isFinished() {
        return delegate.isFinished();
    }

    public int getCode() {
        return delegate.getCode();
    }

    public boolean isShutdown2() {
        return delegate.isShutdown2();
    }

    public void dispose() {
        delegate.dispose();
    }

    /**
     * The delegate and the counter are stored as given; neither is checked for null.
     */
    public CountingChannel(Channel2 delegate, MutableInt counter) {
        this.delegate = delegate;
        this.counter = counter;
    }
}
