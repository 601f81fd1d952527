/*
 * Buffers bytes from a PeerConnection and turns them into HTTP headers and body reads for a read
 * handler. The connection's readiness goes to FlushTask, and ChannelPumpTask fills the shared
 * OctoBuffer through fillBuffer or readAvailable; each fill calls readyNotifier, which reruns the
 * handlers while they keep making progress. The handler takes headers with readNext and body bytes
 * with read, both parsed by an HttpMessageReader over that same buffer. A parse error or shutdown
 * nulls the buffer, which every method treats as the end. getState also reports the end once the
 * stream has ended, the buffer is drained and no body is pending.
 */
package prirono;

import prirono.util.DecodingException;
import prirono.util.OctoBuffer;

/**
 * Reads HTTP messages off a connection: buffers what the connection delivers, parses header
 * blocks with an HttpMessageReader and hands out the body. Its own read handler is told when
 * new data is there, and again as long as it takes some of it.
 */
public class HttpHeaderReader extends HandlerChannel implements Channel2 {
    /** Above this many unread bytes no more is read from the connection. */
    private static final int BUFFER_LIMIT = 65536;
    /**
     * Largest header block the parser accepts; it is handed to HttpMessageReader.
     */
    private static final int MAX_HEADER_SIZE = 16384;

    /** Told when the connection ends before this reader has stopped. */
    ResultListener parent;

    private final PeerConnection channel;
    private final boolean isClient;
    /** Null once this reader has shut down. */
    private OctoBuffer buffer = new OctoBuffer();
    private final HttpMessageReader message;
    private final ReadHandler flushTask = new FlushTask(this);
    private final ChannelPumpTask pump;
    private final ReadyNotifier readyNotifier = new ReadyNotifier() {
        public void notifyReady() {
            ReadHandler handler;
            int state, size;
            // A snapshot is taken before each pass, and the loop repeats only if the pass changed
            // the handler, the state or the buffer size, so a handler that takes nothing does not
            // spin.
            do {
                handler = readHandler;
                state = getState();
                size = buffer == null ? -1 : buffer.size();
            } while (runHandlers(true, false) && (buffer != null) && (readHandler != null)
                    && ((readHandler != handler) || (getState() != state) || (buffer.size() != size)));
        }
    };

    private boolean eof;
    private boolean stopped;
    private boolean dataReady;
    private boolean received;
    /** A response header has been handed out and its body is not yet read to the end. */
    private boolean headerPending;

    /**
     * @param isClient true if requests are read from the channel, false if responses are
     */
    public HttpHeaderReader(PeerConnection channel, boolean isClient) {
        super(channel.getOwner());
        this.channel = channel;
        this.isClient = isClient;
        // The parser gets the same buffer that fillBuffer fills and keeps that reference after
        // buffer is nulled, which is why readNext and read test buffer first.
        this.message = new HttpMessageReader(buffer, isClient, MAX_HEADER_SIZE);
        this.pump = new ChannelPumpTask(this, channel);
        // From here on, the connection's readiness reaches FlushTask until fillBuffer removes that
        // listener at end of stream.
        channel.setReadHandler(flushTask);
    }

    /** @return 0 while a header may come, 1 while a response header's body is read, 2 at the end */
    public int getState() {
        // For example, with eof set, 0 bytes left and no pending body this gives 2, while eof with
        // 10 bytes still buffered gives 0 or 1.
        if ((buffer == null) || (eof && (buffer.size() == 0) && !headerPending)) return 2;
        return headerPending ? 1 : 0;
    }

    /** @return the next header, or null while it is not complete */
    public HttpHeader readNext(boolean headRequest) {
        if (buffer == null) return null;
        // Reading, whatever it yields, is what keeps a read handler registered.
        readJustified = true;
        dataReady = false;
        try {
            HttpHeader header = message.readHeader(headRequest);
            // Only when isClient is false does a header open a pending body, which keeps getState
            // at 1 until read reports that body's end.
            if ((header != null) && !isClient) headerPending = true;
            return header;
        } catch (DecodingException | HttpException e) {
            // A malformed message ends reading; getState then reports the end.
            buffer = null;
            return null;
        }
    }

    /** Reads body bytes of the current message into target. @return the count, -1 at its end */
    public int read(OctoBuffer target) {
        return read(target, Integer.MAX_VALUE);
    }

    /** Reads at most max body bytes of the current message into target. */
    public int read(OctoBuffer target, int max) {
        if (buffer == null) return -1;
        readJustified = true;
        try {
            int n = message.readBody(target, max);
            // A body ends on the parser's -1, or on 0 bytes after end of stream with nothing
            // buffered; either way headerPending clears so getState can reach 2.
            if ((n == -1) || ((n == 0) && eof && (buffer.size() == 0))) {
                headerPending = false;
                return -1;
            }
            // Room was made, so reading from the connection resumes.
            if (n > 0) pump.schedule();
            return n;
        } catch (DecodingException e) {
            buffer = null;
            return -1;
        }
    }

    /** Lets the read handler take what is buffered already. */
    public void start() {
        readyNotifier.notifyReady();
    }

    public boolean isReadable() {
        return buffer != null;
    }

    protected void onHandlersChanged() {
        // Registering a handler restarts the pump so that buffered or waiting data is offered to
        // it.
        if ((readHandler != null) && (buffer != null)) pump.schedule();
    }

    protected void onShutdownBegin() {
        // Nulled before the unset task is scheduled so every method already sees the shutdown.
        buffer = null;
        schedule(new UnsetReadTask(this));
    }

    static int fillBuffer(HttpHeaderReader r, int max) {
        // Reads at most max bytes from the connection straight into the buffer; a negative count
        // means end of stream.
        int n = r.channel.read(r.buffer, max);
        if (n < 0) {
            // Nothing more comes: the connection is no longer read.
            r.eof = true;
            r.channel.removeListener(r.flushTask);
            r.channel.schedule(new SocketConnectTask(r));
        }
        return n;
    }

    /** What the pump reads, or its end, is offered to the read handler as FlushTask's is. */
    static int readAvailable(HttpHeaderReader r, int max) {
        final int n = fillBuffer(r, max);
        // A negative n also notifies so the handler sees the end, but the pump is told 0.
        if (n != 0) r.readyNotifier.notifyReady();
        return Math.max(n, 0);
    }

    static OctoBuffer getBuffer(HttpHeaderReader r) {
        return r.buffer;
    }

    static PeerConnection getChannel(HttpHeaderReader r) {
        return r.channel;
    }

    static ReadHandler getReadHandler(HttpHeaderReader r) {
        return r.flushTask;
    }

    static ReadyNotifier getReadyNotifier(HttpHeaderReader r) {
        return r.readyNotifier;
    }

    static boolean isBlocked(HttpHeaderReader r) {
        // At 65536 or more unread bytes the pump stops reading until read takes some out.
        return r.buffer.size() >= BUFFER_LIMIT;
    }

    /** Lets the read handler take what was received; true if it made room. */
    static boolean isReadAgain(HttpHeaderReader r) {
        // received is consumed here, so each receipt gives the handler one pass.
        if (!r.received) return false;
        r.received = false;
        int before = r.buffer.size();
        r.readyNotifier.notifyReady();
        // True only if the buffer still exists and shrank, for example from 100 bytes before to 40
        // after.
        return (r.buffer != null) && (r.buffer.size() < before);
    }

    static boolean isEof(HttpHeaderReader r) {
        return r.eof;
    }

    static boolean isStopped(HttpHeaderReader r) {
        return r.stopped;
    }

    /** Stops this reader and tells why channel ended. */
    static TerminalError reasonFor(HttpHeaderReader r, Object channel, String what) {
        // Besides building the error, this marks the reader stopped, which isStopped then reports.
        r.stopped = true;
        return TerminalError.of(channel, what + " closed");
    }

    static void setDataReady(HttpHeaderReader r, boolean ready) {
        r.dataReady = ready;
    }

    static void setReceived(HttpHeaderReader r, boolean value) {
        r.received = value;
    }
}
