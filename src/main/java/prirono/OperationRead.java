/*
 * Reads from a channel into a buffer, bounded by a minimum and a maximum byte count. On start it
 * tries one read straight away through its ReadPump handler, then binds that handler on the source
 * as secondary only if the operation is still running. Static accessors expose the limits, buffer
 * and source, and let package code end the operation with a code.
 */
package prirono;

public final class OperationRead extends MappedLifecycle
{
  private prirono.util.OctoBuffer buffer;
  private int minBytes;
  private int maxBytes;
  private final Channel2 source;
  private final ReadHandler readHandler = new ReadPump(this);

  static int maxBytesOf(OperationRead operation) {
    return operation.maxBytes;
  }

  public OperationRead(Channel2 source, prirono.util.OctoBuffer buffer, int minBytes, int maxBytes) {
    super(source.getOwner());
    // A minimum above the maximum is passed to Asserts.check as a failed condition, which receives
    // its source location string.
    if (minBytes > maxBytes) Asserts.check(false, "prirono.syncexec2.operations.OperationRead.java(OperationRead.java:69)");
    this.source = source;
    this.buffer = buffer;
    this.minBytes = minBytes;
    this.maxBytes = maxBytes;
    // Called last, once every field is set.
    stopAndAwait(source);
  }

  public OperationRead(Channel2 source, int maxBytes) {
    // The buffer is at most 64 bytes, while both limits equal maxBytes. For example, maxBytes 1000
    // gives a 64-byte buffer needing 1000 bytes; maxBytes 20 gives a 20-byte buffer.
    this(source, new prirono.util.OctoBuffer(maxBytes < 64 ? maxBytes : 64), maxBytes, maxBytes);
  }

  /**
   * The limit setters below accept any value; the min-not-above-max check runs only in the
   * constructor.
   */
  static void setMaxBytes(OperationRead operation, int maxBytes) {
    operation.maxBytes = maxBytes;
  }

  static int minBytesOf(OperationRead operation) {
    return operation.minBytes;
  }

  static prirono.util.OctoBuffer bufferOf(OperationRead operation) {
    return operation.buffer;
  }

  protected void onReadDone()
  {
  }

  static boolean finishWith(OperationRead operation, int code) {
    return operation.shutdownWithDefault(code);
  }

  static Channel2 sourceOf(OperationRead operation) {
    return operation.source;
  }

  static void setMinBytes(OperationRead operation, int minBytes) {
    operation.minBytes = minBytes;
  }

  @Override
  protected final void onStart() {
    // First tries to read synchronously. The handler is bound for later readiness only if
    // isRunning() still holds afterwards.
    this.readHandler.handle();
    // If the first read already ended the operation, nothing is bound.
    if (isRunning())
      bindSecondary(this.source, this.readHandler);
  }

  public final prirono.util.OctoBuffer getBuffer() {
    return this.buffer;
  }
}
