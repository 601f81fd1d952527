/*
 * Writes a byte source into a channel until the source is empty or the channel accepts nothing
 * more. If the operation stays at status 10000, it binds a completion handler as primary handler
 * on the stream. The code returned for an emptied source is chosen by setBlocking. resume restarts
 * writing only from status 10006, and with closeOnResult the stream is closed when the operation
 * ends with 40001.
 */
package prirono;

public final class OperationWrite extends MappedLifecycle
{
  /**
   * Running total of the positive amounts findIndex reported, returned by getBytes.
   */
  private long bytesRead;
  private final prirono.util.ByteSource limiter;
  private final WritableChannel stream;
  private boolean closeOnDone;
  /**
   * The code write returns once the source is empty; setBlocking switches it between 40001 and
   * 10006.
   */
  private int state = 40001;
  public Runnable callback;
  private final PrimaryValue reader = new WriteCompletionHandler(this);

  static int statusOf(OperationWrite operation) {
    return operation.statusCode;
  }

  public final void setBlocking(boolean blocking) {
    // Calls resume, which writes again only if the status is currently 10006.
    this.state = (blocking ? 40001 : 10006);
    resume();
  }
  public OperationWrite(WritableChannel stream, prirono.util.ByteSource limiter) {
    this(stream, limiter, false);
  }

  public OperationWrite(WritableChannel stream, prirono.util.ByteSource limiter, boolean closeOnResult) {
    super(stream.getContext());
    this.stream = stream;
    this.limiter = limiter;
    stopAndAwait(stream);
    this.closeOnDone = closeOnResult;
    if (closeOnResult)
      shutdownTarget(stream);
  }

  public final void resume() {
    if (this.statusCode == 10006)
      onStart();
  }

  public final long getBytes() {
    return this.bytesRead;
  }

  /**
   * For example, 300 bytes taken as 200 and then 100 raise the total by 300, and the emptied
   * source returns state. A zero or negative amount returns 10000 with data still left.
   */
  public int write() {
    while (true) {
      if (isLimited()) return this.state;
      int amount = this.stream.findIndex(this.limiter);
      if (amount <= 0) return 10000;
      this.bytesRead += amount;
    }
  }

  /**
   * The stream is closed through CarefulSocketCloser only for code 40001 with closeOnDone set. Any
   * code then ends the operation.
   */
  private void onState(int newState) {
    if ((newState == 40001) && (this.closeOnDone)) {
      this.stream.prepareClose();
      stopAndAwait(this.stream);
      shutdownAsync(this.stream);
      CarefulSocketCloser.closeQuietly(this.stream);
    }
    shutdownWithDefault(newState);
  }

  @Override
  protected final void onStart() {
    int status = write();
    // A written-out source ends the operation at once.
    if (!StatusMessages.isRunningCode(status)) {
      onState(status);
      return;
    }
    // The handler is bound only while status stays 10000. Any other running code leaves it unbound
    // until resume, which acts only on 10006.
    setRunningStatus(status); if (this.statusCode != 10000) return;
    bindPrimary(this.stream, this.reader);
  }

  static WritableChannel streamOf(OperationWrite operation) {
    return operation.stream;
  }

  static int updateStatus(OperationWrite operation, int code) {
    return operation.setRunningStatus(code);
  }

  protected final boolean isLimited() {
    return this.limiter.isEmpty();
  }

  static void finishWith(OperationWrite operation, int code) {
    operation.onState(code);
  }
}
