/*
 * Tracks one socket's four handler slots and the interest bits they imply: 0x1 accept, 0x2
 * connect, 0x4 read and 0x8 write. Each actual change of those bits is passed to the subclass
 * through onInterestChanged. A dispatcher stores ready bits with setReadyOps and calls
 * runHandlers, which runs the slots whose bits are ready. runHandlers drops a read or write
 * handler that reports no progress through addHandledFlags. reset empties everything and blocks
 * later read and write registrations.
 */
package prirono;

import prirono.util.CharArrayBuilder;

public abstract class SocketInterest extends SelectableBase implements Interestable, ContextHolder {
  private ReadHandler readHandler;
  private PrimaryValue writeHandler;
  private Runnable acceptHandler;
  private Runnable connectHandler;
  /**
   * Ready bits from the last setReadyOps, tested with the same masks as interest.
   */
  private int readyOps;
  private int interest;
  /**
   * Set by reset. Only setReadHandler and setWriteHandler check it; accept and connect
   * registrations still go through.
   */
  private boolean closed;
  /**
   * Progress bits reported by the running handler; cleared before each read or write dispatch.
   */
  private int handledFlags;
  private final SyncTSComponent context;

  protected abstract void onInterestChanged(int newInterest);


  /**
   * A different existing handler is logged, then replaced anyway. Setting the same handler again
   * is silent.
   */
  private void checkReplace(Object existing, Object fresh, String direction) {
    if ((existing != null) && (existing != fresh))
      Log2.log(existing + " already interested in " + direction + ". Discards in favor of " + fresh, 5, "OSK2");
  }

  /**
   * The slot and bit 0x4 are cleared even when expected differs from the current handler; a
   * mismatch is only logged.
   */
  public final void removeReadHandler(ReadHandler expected) {
    checkDeregister(this.readHandler, expected, "reading");
    this.readHandler = null;
    setInterestFlags(this.interest & 0xFFFFFFFB);
  }

  public final void removeWriteHandler(PrimaryValue expected) {
    checkDeregister(this.writeHandler, expected, "writing");
    this.writeHandler = null;
    setInterestFlags(this.interest & 0xFFFFFFF7);
  }

  public final void removeAcceptHandler(Runnable expected) {
    checkDeregister(this.acceptHandler, expected, "accepting");
    this.acceptHandler = null;
    setInterestFlags(this.interest & 0xFFFFFFFE);
  }

  public final void removeConnectHandler(Runnable expected) {
    checkDeregister(this.connectHandler, expected, "connect");
    this.connectHandler = null;
    setInterestFlags(this.interest & 0xFFFFFFFD);
  }

  /**
   * A null expected or an empty slot skips the check.
   */
  private void checkDeregister(Object existing, Object expected, String direction) {
    if ((expected != null) && (existing != expected) && (existing != null))
      Log2.log("Attempt to deregister " + expected + " for interest " + direction + ", but current handler is " + existing, 138, "OSK2");
  }

  /**
   * Calls onInterestChanged(0) even when interest was already 0, unlike setInterestFlags.
   */
  public final void reset() {
    this.closed = true;
    this.acceptHandler = (this.connectHandler = null);
    this.readHandler = null;
    this.writeHandler = null;
    this.interest = 0;
    onInterestChanged(0);
  }

  /**
   * Order is accept, connect, read, write. A handler may change slots while it runs, and later
   * checks see the new values.
   */
  public final void runHandlers()
  {
    if ((this.acceptHandler != null) && ((this.readyOps & 0x1) != 0)) {
      this.acceptHandler.run();
    }
    if ((this.connectHandler != null) && ((this.readyOps & 0x2) != 0)) {
      this.connectHandler.run();
    }
    if ((this.readHandler != null) && ((this.readyOps & 0x4) != 0)) {
      ReadHandler current = this.readHandler;
      this.handledFlags = 0;
      current.handle();
      // Example: a read handler that adds only 0x8 leaves flags 8, and 8 & 4 is 0. If the slot
      // still holds it, the handler is logged and dropped, while interest bit 0x4 stays set. A
      // handler that replaced itself is kept silently.
      if (((this.handledFlags & 0x4) == 0) && (this.readHandler == current)) {
        Log2.log(current + " was run for reading, but did nothing (only " + this.handledFlags + ") to justify it. Busy loop threatens!", 5, "OSK2");

        this.readHandler = null;
      }
    }
    if ((this.writeHandler != null) && ((this.readyOps & 0x8) != 0)) {
      PrimaryValue current = this.writeHandler;
      this.handledFlags = 0;
      current.onWrite();
      if (((this.handledFlags & 0x8) == 0) && (this.writeHandler == current)) {
        Log2.log(current + " was run for writing, but did nothing (only " + this.handledFlags + ") to justify it. Busy loop threatens!", 5, "OSK2");

        this.writeHandler = null;
      }
    }
  }

  /**
   * Handlers report progress here during runHandlers: 0x4 for reading and 0x8 for writing.
   */
  public final void addHandledFlags(int accepted) {
    this.handledFlags |= accepted;
  }

  public final boolean checkIdle(String description)
  {
    // Returns whether any interest was live. If so, it logs the state and resets, which also
    // blocks later read and write registrations.
    boolean had = this.interest != 0;
    if (had) {
      Log2.log(describe(), 15, "OSK2");
      Log2.log("Attempt " + description + " on socket with live interests", 5, "OSK2");
      reset();
    }
    return had;
  }

  public final void setReadHandler(ReadHandler handler) {
    if (!this.closed) {
      checkReplace(this.readHandler, handler, "reading");
      this.readHandler = handler;
      setInterestFlags(this.interest | 0x4);
    }
  }

  public final void setWriteHandler(PrimaryValue handler) {
    if (!this.closed) {
      checkReplace(this.writeHandler, handler, "writing");
      this.writeHandler = handler;
      setInterestFlags(this.interest | 0x8);
    }
  }
  public final void setAcceptHandler(Runnable handler) {
    checkReplace(this.acceptHandler, handler, "accepting");
    this.acceptHandler = handler;
    setInterestFlags(this.interest | 0x1);
  }
  public final void setConnectHandler(Runnable handler) {
    checkReplace(this.connectHandler, handler, "connect");
    this.connectHandler = handler;
    setInterestFlags(this.interest | 0x2);
  }

  /**
   * Only an actual change reaches onInterestChanged, so setting the same bit twice notifies once.
   */
  private void setInterestFlags(int newInterest) {
    if (newInterest != this.interest) {
      this.interest = newInterest;
      onInterestChanged(newInterest);
    }
  }

  /**
   * Passing -1 sets every bit, so runHandlers calls every occupied slot; TcpSelector does this
   * during shutdown.
   */
  public final void setReadyOps(int nioReadyOps) {
    this.readyOps = nioReadyOps;
  }
  public final int getInterest() {
    return this.interest;
  }

  public final String describe() {
    CharArrayBuilder sb = new CharArrayBuilder(this + "\ninterest: " + this.interest + ", ready: " + this.readyOps);
    if (this.readHandler != null)
      sb.appendString("\nreadHandler: ").appendObject(this.readHandler);
    if (this.writeHandler != null)
      sb.appendString("\nwriteHandler: ").appendObject(this.writeHandler);
    if (this.acceptHandler != null)
      sb.appendString("\nacceptHandler: ").appendObject(this.acceptHandler);
    if (this.connectHandler != null)
      sb.appendString("\nconnectHandler: ").appendObject(this.connectHandler);
    return sb.toString();
  }

  @Override
  public final SyncTSComponent getContext() {
    return this.context;
  }

  public SocketInterest(SyncTSComponent context)
  {
    this.readHandler = null; this.writeHandler = null; this.acceptHandler = null; this.connectHandler = null;

    this.readyOps = 0; this.interest = 0; this.closed = false; this.context = context;
  }
  public final boolean hasReadHandler() {
    return this.readHandler != null;
  }

  /**
   * Reflects the interest bit, which can stay set after runHandlers drops the read handler, so it
   * may differ from hasReadHandler.
   */
  public final boolean isReadInterested() {
    return (this.interest & 0x4) != 0;
  }
}
