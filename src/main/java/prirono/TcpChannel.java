/*
 * Binds a ClientEndpoint to a TcpSelector as a PeerConnection. Reads and writes call the socket
 * directly and first mark the read bit (0x4) or write bit (0x8) as handled. Any IOException ends
 * the connection through fail, after which reads return -1 and writes return 0. The local and
 * remote endpoints are captured once, when the channel is built. A ready callback is reached
 * through an inner ReadHandler, and close and abort both end in onClosed.
 */
package prirono;

import java.io.IOException;

import prirono.util.ByteReader;
import prirono.util.ByteSink;
import prirono.util.ByteSource;
import prirono.util.ByteSource2;
import prirono.util.OctoBuffer;

/**
 * A TCP connection registered with a selector. Reads and writes go to the socket at once; the
 * read and write handlers run from the selector's dispatch, and each read or write counts as the
 * progress that keeps them registered.
 */
public final class TcpChannel extends TcpSocket implements PeerConnection
{
  /** How much a writer may keep buffered ahead of the connection. */
  private static final int WRITE_WINDOW = 65536;

  private final ClientEndpoint socket;
  /**
   * Fixed when the channel is built; isConnected also requires that the channel has not failed.
   */
  private final boolean connected;
  /**
   * Captured once when the channel is built. remote is null for a socket that is not yet
   * connected, and then shows as null in getLabel.
   */
  private final IpEndpoint local, remote;
  private Runnable readyCallback;
  /**
   * Overrides only onReadable, so handle and the other default methods all reach the current
   * readyCallback.
   */
  private final ReadHandler readyHandler = new ReadHandler() {
    @Override
    public void onReadable() {
      readyCallback.run();
    }
  };

  /**
   * @param connected whether the socket is connected already; one that is not is only bound
   */
  TcpChannel(TcpSelector selector, ClientEndpoint socket, boolean connected) throws IOException
  {
    super(selector, socket);
    this.socket = socket;
    this.connected = connected;
    this.local = socket.localEndpoint();
    this.remote = socket.remoteEndpoint();
  }

  static TcpSelector factoryOf(TcpChannel channel) {
    return channel.selector;
  }

  static ClientEndpoint socketOf(TcpChannel channel) {
    return channel.socket;
  }

  public SpecNode getLocalAddressWrapper() {
    // Null when the endpoint was not known when the channel was built.
    return this.local == null ? null : new TcpAddress(this.local);
  }

  public SpecNode getRemoteAddressWrapper() {
    return this.remote == null ? null : new TcpAddress(this.remote);
  }

  /** A socket error ends the connection with code 40102; it then reads as ended. */
  private int fail(IOException e) {
    Log2.log(this + ": " + e, 15, "TcpSel");
    // Error code 40102 with the exception's message; String.valueOf turns a null message into the
    // text null.
    onResult(TerminalError.of(this, ReasonFactory.newReason(40102, String.valueOf(e.getMessage()))));
    // Returning -1 makes the failed read look like end of stream to the caller.
    return -1;
  }

  @Override
  public int read(OctoBuffer buf, int size) {
    // Marks the read bit as handled even when the read then fails or returns nothing.
    addHandledFlags(0x4);
    // After a failure, the socket is not touched again.
    if (isFailed()) return -1;
    try {
      return this.socket.read(buf, size);
    } catch (IOException e) {
      return fail(e);
    }
  }

  @Override
  public int read(OctoBuffer buf) {
    // 65536 matches the adapter's cap on a single read.
    return read(buf, 65536);
  }

  /** Writes up to max bytes of what the source holds, taking from it only what the socket took. */
  private int writeFrom(ByteSink source, int max) {
    addHandledFlags(0x8);
    // Example: with 100000 bytes available and max set to Integer.MAX_VALUE, this call takes 65536
    // bytes.
    final int count = Math.min(Math.min(source.available(), max), WRITE_WINDOW);
    // When failed, or when there is nothing to send, it returns 0 and leaves the source untouched.
    if (isFailed() || count <= 0) return 0;
    final byte[] bytes = new byte[count];
    // mark, read and reset copy the bytes without consuming them, so only what the socket actually
    // takes is removed.
    source.mark();
    source.read(bytes, 0, count);
    source.reset();
    try {
      final int written = this.socket.write(bytes, 0, count);
      // Example: 1000 bytes are copied and the socket takes 600, so 600 are skipped and 400 stay
      // for the next write.
      source.skip(written);
      return written;
    } catch (IOException e) {
      // On an error nothing is skipped and 0 is returned, so the source keeps its bytes.
      fail(e);
      return 0;
    }
  }

  @Override
  public int findIndex(ByteSource source) {
    return writeFrom(source, Integer.MAX_VALUE);
  }

  /** The readers written here are buffers, which can be marked (OctoBuffer). */
  @Override
  public int findIndex(ByteReader source) {
    // A reader that is not a ByteSink makes the cast throw ClassCastException.
    return writeFrom((ByteSink) source, Integer.MAX_VALUE);
  }

  @Override
  public int findIndexFrom(ByteReader source, int count) {
    // count limits this write further, below the 65536 window.
    return writeFrom((ByteSink) source, count);
  }

  @Override
  public int send(ByteSource2 bytes) {
    // Copies byte by byte into a new buffer sized by bytes.size(); running out of input ends the
    // copy early.
    final OctoBuffer copy = new OctoBuffer(bytes.size());
    try {
      while (bytes.available() > 0) copy.writeByte(bytes.readByte());
    } catch (prirono.util.EndOfBufferException e) {
      // taken as far as it goes
    }
    // The copy is local, so the return value is the only record of how much was sent.
    return findIndex((ByteSource) copy);
  }

  @Override
  public void removeListener(ReadHandler callback) {
    removeReadHandler(callback);
  }

  @Override
  public boolean isReadable() {
    // Readable exactly as long as the channel has not failed.
    return !isFailed();
  }

  @Override
  public void register(PrimaryValue value) {
    setWriteHandler(value);
  }

  @Override
  public void unregister(PrimaryValue value) {
    removeWriteHandler(value);
  }

  @Override
  public int size() {
    // Reports the write window, not the number of bytes buffered.
    return WRITE_WINDOW;
  }

  @Override
  public void prepareClose() {
    // Half-closes the output while this side can still read. It is skipped after a failure, and an
    // error during shutdown ends the connection.
    if (isFailed()) return;
    try {
      this.socket.shutdownOutput();
    } catch (IOException e) {
      fail(e);
    }
  }

  @Override
  public void close() {
    // close and abort behave the same: both call onClosed.
    onClosed();
  }

  @Override
  public void abort() {
    onClosed();
  }

  @Override
  public boolean isConnected() {
    return this.connected && !isFailed();
  }

  @Override
  public Object getRemoteAddress() {
    return this.remote;
  }

  @Override
  public Object getSource() {
    // The same value as getRemoteAddress.
    return this.remote;
  }

  @Override
  public String getLabel() {
    return this.local + "-" + this.remote;
  }

  @Override
  public void setCancelHandle(Runnable cancel) {
    // The cancel handle is scheduled on this channel rather than stored.
    schedule(cancel);
  }

  @Override
  public void setReadyCallback(Runnable callback) {
    // The callback is set before the handler is registered, so any handler call after registration
    // sees the new callback.
    this.readyCallback = callback;
    setReadHandler(this.readyHandler);
  }

  @Override
  public void attach(MessageReceiver target, OctoBuffer initial, SubportListener listener) {
    // Delivers the initial bytes and this connection straight to target.
    target.deliver(initial, this);
  }

  @Override
  public String toString() {
    return "TcpChannel " + getLabel();
  }
}
