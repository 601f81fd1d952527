/*
 * Runs socket handlers for a batch of ready registrations and coordinates socket shutdown. run
 * walks the entries, sets each TcpSocket's ready bits and runs its handlers until the batch ends
 * or the selector fails, then drops the batch and signals the latch. Sockets join the sockets set
 * under monitor, and tasks posted from other threads queue in a RunnableRegistry and wake the
 * pending handler. On shutdown, rewriteReason closes the closing handler and makes every listed
 * socket finish, then runs its handlers with all ready bits set.
 */
package prirono;

import java.io.IOException;

import prirono.collect.util.Collection;
import prirono.collect.util.IIterator;
import prirono.collect.util.MapSet;
import prirono.util.Latch;

public final class TcpSelector extends ShutdownGroup implements Runnable
{
  private static final Versioned SELECTOR_FAILURE = ReasonFactory.newReason(40107, "Fatal problem with TcpSelector");

  /**
   * SelectorUpdate promotes a handler from pending to closing under monitor. TcpSocket registers
   * with the pending one, and releaseClosing wakes the closing one.
   */
  private AbstractSelector pendingHandler, closingHandler;
  ProgressListener progress;
  Collection entries;
  RunnableRegistry runnables;
  boolean closed = false;
  final Latch latch = new Latch();
  final ObjectMonitor monitor = ObjectMonitor.forObject(this + " select");
  final MapSet sockets = new MapSet();
  /**
   * True only while run dispatches; TcpSocket skips its wakeup calls while it is set.
   */
  boolean selecting = false;
  final TcpSocketFactory socketFactory;
  final SocketFactory factory;
  final OpScheduler scheduler;
  SelectThread selectThread;

  @Override
  protected Object rewriteReason(int code, Object description)
  {
    // socket.onResult leads to finish, which takes this same monitor again on the same thread to
    // remove the socket; Java monitors allow that re-entry.
    synchronized (this.monitor) {
      setStatus(code, description);
      AbstractSelector target = this.closingHandler;
      if (target != null) {
        target.close();
      }
      Object[] restricted = this.sockets.keys();
      for (int i = 0; i < restricted.length; i++) {
        TcpSocket socket = (TcpSocket)restricted[i];
        socket.onResult(getChildStatus());
        // -1 sets every ready bit, so runHandlers calls whichever handlers remain in their slots
        // after finish.
        socket.setReadyOps(-1);
        socket.runHandlers();
      }
    }
    return super.rewriteReason(code, description);
  }

  @Override
  public void run()
  {
    // The total is reported before any dispatch, covering the whole batch.
    if (this.progress != null) {
      this.progress.reportTotal(this.entries.size());
    }
    this.selecting = true;
    IIterator it = this.entries.iterator();
    // Stops early once the selector has failed; undispatched entries are dropped with the batch
    // below.
    while ((it.hasNext()) && (!isFailed())) {
      Registration entry = (Registration)it.next();
      TcpSocket socket = (TcpSocket)entry.key();
      socket.setReadyOps(entry.value());
      socket.runHandlers();
    }
    this.selecting = false;
    this.entries = null;
    // The latch is signalled last, after selecting is cleared and the batch dropped.
    this.latch.signal();
  }

  public TcpSelector(TcpSocketFactory factory, SyncTSComponent component) throws IOException
  {
    super(component);
    this.socketFactory = factory;
    this.factory = factory.owner;
    this.scheduler = new OpScheduler(component);
    // Three preventors are added: the scheduler, the latch and the selector itself. The select
    // thread starts only if adding the selector succeeds.
    addPreventor(this.scheduler);
    addPreventor(this.latch);
    this.selectThread = new SelectThread(this);
    if (addPreventor(this))
      this.selectThread.start();
  }

  @Override
  public String toString()
  {
    return "TCP selector for " + this.component;
  }

  private void postTask(Runnable runnable) {
    synchronized (this.monitor) {
      // The registry is created on first post. The pending handler, if set, is woken while the
      // lock is still held.
      if (this.runnables == null) {
        this.runnables = new RunnableRegistry();
      }
      this.runnables.enqueue(runnable);
      if (this.pendingHandler != null)
        this.pendingHandler.wakeup();
    }
  }

  public TcpChannel createSocket(boolean server, IpEndpoint endpoint) throws IOException {
    return new TcpChannel(this, this.factory.newSocket(server, endpoint), false);
  }


  @Override
  public void onResult(TerminalError reason)
  {
    // Returns early unless isRunning() holds.
    if (!isRunning()) return;
    // Sets status 10007 and wakes the closing handler before shutting down with the reason.
    updateRunStatus(10007);
    releaseClosing();
    shutdownWithReason(reason);
  }

  /**
   * Static package-level accessors follow, used for example by SelectorUpdate and TcpSocket to
   * reach this selector's private state and methods.
   */
  static boolean finish(TcpSelector selector, Versioned reason) {
    return selector.shutdownWithReason(reason);
  }

  private void releaseClosing() {
    AbstractSelector target = this.closingHandler;
    if (target != null)
      target.wakeup();
  }

  static Versioned getFailureReason() {
    return SELECTOR_FAILURE;
  }

  static void post(TcpSelector selector, Runnable runnable) {
    selector.postTask(runnable);
  }

  static void setClosingHandler(TcpSelector selector, AbstractSelector handler) {
    selector.closingHandler = handler;
  }

  public TcpChannel createDefaultSocket()
    throws IOException
  {
    return new TcpChannel(this, this.factory.createSocket(), false);
  }

  static void setPendingHandler(TcpSelector selector, AbstractSelector handler) {
    selector.pendingHandler = handler;
  }

  static AbstractSelector getPendingHandler(TcpSelector selector) {
    return selector.pendingHandler;
  }

  static void removePreventor(TcpSelector selector, Object preventor) {
    selector.releasePreventor(preventor);
  }

  static void wakeClosingHandler(TcpSelector selector) {
    selector.releaseClosing();
  }

  public ListeningSocket createListeningSocket(IpEndpoint endpoint, boolean server) throws IOException {
    return new ListeningSocket(this, this.factory.newServerSocket(endpoint, server));
  }
}
