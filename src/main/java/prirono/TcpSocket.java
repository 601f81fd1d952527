/*
 * Base for sockets managed by a TcpSelector. Construction makes the endpoint non-blocking and
 * joins the selector's socket set. If a pending handler exists, the socket also registers with it
 * and attaches itself. Interest changes go to that registration. finish records one terminal
 * reason, leaves the selector, clears handlers, detaches, closes the endpoint and runs queued
 * tasks. A null result means running.
 */
package prirono;

import java.io.IOException;

public abstract class TcpSocket extends SocketInterest
  implements ExtendedLifecycle
{
  final TcpSelector selector;
  /**
   * Tasks queued through schedule, run by start and by finish.
   */
  private final RunnableRegistry pendingTasks = new RunnableRegistry();
  Versioned result = null;
  private final SelectableEndpoint closer;
  Registration delegate;

  @Override
  public final String getStatus()
  {
    // While running it reports "Running"; afterwards it reports the stored reason's payload text.
    return this.result == null ? "Running" : this.result.getPayload().toString();
  }

  @Override
  public final void onResult(TerminalError reason) {
    finish(reason);
  }

  @Override
  public final int getCode() {
    return this.result == null ? 10000 : this.result.getKind();
  }

  @Override
  public final boolean schedule(Runnable task) {
    return this.pendingTasks.enqueue(task);
  }

  @Override
  public final boolean cancel(Runnable task) {
    return this.pendingTasks.remove(task);
  }

  @Override
  public final void onClosed() {
    finish(TerminalError.STOP_CALLED);
  }

  @Override
  public final void dispose() {
    onClosed();
  }

  @Override
  public final SyncTSComponent getOwner() {
    return getContext();
  }

  @Override
  public final boolean isFinished()
  {
    return false;
  }

  @Override
  public final Object getData() {
    return this.result;
  }

  TcpSocket(TcpSelector selector, SelectableEndpoint closer) throws IOException
  {
    super(selector.component);
    this.selector = selector;
    this.closer = closer;
    closer.setBlocking(false);
    // Under monitor, a closed selector makes the endpoint close and construction throw. Otherwise
    // the socket joins the set and registers with the pending handler, first waking that handler
    // unless run is dispatching.
    synchronized (selector.monitor) {
      if (selector.closed) {
        closer.close();
        throw new SocketClosedException();
      }
      selector.sockets.add(this);
      if (TcpSelector.getPendingHandler(selector) != null) {
        if (!selector.selecting)
          TcpSelector.getPendingHandler(selector).wakeup();
        this.delegate = closer.register(TcpSelector.getPendingHandler(selector));
        if (this.delegate == null) throw new SocketClosedException();
        this.delegate.attach(this);
      }
    }
  }

  public final void start()
  {
    // Stores the reason for code 40036 in result, then runs the queued tasks.
    this.result = ReasonFactory.reasonForCode(40036);
    this.pendingTasks.run();
  }

  @Override
  protected final void onInterestChanged(int interest) {
    // Without a registration, interest stays local; reattach applies it later.
    if (this.delegate != null) {
      this.delegate.setInterest(interest);
      if (!this.selector.selecting)
        TcpSelector.wakeClosingHandler(this.selector);
    }
  }

  /**
   * Drops any old registration, registers with the current pending handler and reapplies the
   * stored interest bits. A null registration leaves delegate null.
   */
  final void reattach() {
    if (this.delegate != null)
      this.delegate.detach();
    this.delegate = this.closer.register(TcpSelector.getPendingHandler(this.selector));
    if (this.delegate != null) {
      this.delegate.attach(this);
      this.delegate.setInterest(getInterest());
    }
  }

  final void finish(Versioned reason) {
    // Proceeds only while result is null, so a second finish, or one after start, returns at once.
    if (this.result != null) return;
    this.result = reason;
    // Only the removal holds the selector monitor; the rest of the cleanup runs outside it.
    synchronized (this.selector.monitor) {
      this.selector.sockets.remove(this);
    }
    // Handlers are cleared before detaching and closing, so a later runHandlers finds no read or
    // write handler.
    reset();
    if (this.delegate != null)
      this.delegate.detach();
    this.closer.close();
    this.pendingTasks.run();
  }

  @Override
  public final boolean isRunning()
  {
    return this.result == null;
  }

  @Override
  public final boolean isShutdown2() {
    // Reports whether the task registry is done, not whether result is set.
    return this.pendingTasks.isDone();
  }

  @Override
  public final boolean isFailed() {
    return this.result != null;
  }
}
