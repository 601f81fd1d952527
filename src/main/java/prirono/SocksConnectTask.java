/*
 * An operation that relays one client connection to a remote endpoint. onStart attaches the
 * client, opens the upstream session and asks to be run when that session is done. run then either
 * starts PairStarter or takes over the upstream's status. The static accessors let helpers fetch
 * the connections, filters and counters and register the two readers, which get this task as their
 * parent.
 */
package prirono;

import prirono.util.MutableInt;

/**
 * One connection through an HTTP tunnel: it connects to the remote endpoint, then relays the
 * client's requests to it and its responses back (PairStarter), each direction read by an
 * HttpHeaderReader and written by a ResponseWriter. Responses pass through the response filter;
 * the bytes of tunnelled bodies are added to the received and sent counters. It ends once both
 * directions are done, which closes both connections.
 */
public final class SocksConnectTask extends EvtOperation implements Runnable
{
  private final PeerConnection client;
  private final IpEndpoint remote;
  private final ProtocolFilter requestFilter;
  private final ProtocolFilter responseFilter;
  /**
   * These counters are passed in by the caller; helpers reach them through readQueueOf and
   * writeQueueOf.
   */
  private final MutableInt received;
  private final MutableInt sent;
  /**
   * Set in onStart; null before that.
   */
  private ConnectingStream upstream;
  /**
   * Set through setFirstReader and setSecondReader; both are null until then.
   */
  private HttpHeaderReader requests;
  private HttpHeaderReader responses;

  public SocksConnectTask(SyncTSComponent component, PeerConnection client, IpEndpoint remote,
      ProtocolFilter requestFilter, ProtocolFilter responseFilter, MutableInt received, MutableInt sent)
  {
    super(component);
    this.client = client;
    this.remote = remote;
    this.requestFilter = requestFilter;
    this.responseFilter = responseFilter;
    this.received = received;
    this.sent = sent;
  }

  @Override
  protected void onStart()
  {
    // The client and the upstream are attached as children of this task.
    attachChild(this.client);
    this.upstream = new TcpAddress(this.remote).openSession(this.component);
    attachChild(this.upstream);
    // run is the completion callback, so it runs only once upstream has been assigned.
    this.upstream.whenDone(this);
  }

  /** The upstream connection is made, or has failed. */
  @Override
  public void run()
  {
    // A task that has already failed ignores the upstream's outcome.
    if (isFailed()) return;
    // A connected upstream starts both relay directions; otherwise this task ends with the
    // upstream's status, labelled "upstream".
    if (this.upstream.isConnected())
      new PairStarter(this).run();
    else
      takeOverStatus(this.upstream, "upstream");
  }

  /** @return a task that ends this with code once it has run */
  static Runnable pendingRuns(SocksConnectTask task, int code)
  {
    // Returns the Runnable from defaultReasonRunnable, which helpers use to end the task with
    // code.
    return task.defaultReasonRunnable(code);
  }

  static PeerConnection clientChannel(SocksConnectTask task)
  {
    return task.client;
  }

  static ConnectingStream upstream(SocksConnectTask task)
  {
    return task.upstream;
  }

  /** The task is told when a reader's connection ends before the reader has stopped. */
  static void setFirstReader(SocksConnectTask task, HttpHeaderReader reader)
  {
    task.requests = reader;
    // The parent link lets the reader report back to this task.
    reader.parent = task;
  }

  static void setSecondReader(SocksConnectTask task, HttpHeaderReader reader)
  {
    task.responses = reader;
    reader.parent = task;
  }

  static HttpHeaderReader firstPump(SocksConnectTask task)
  {
    return task.requests;
  }

  static HttpHeaderReader secondPump(SocksConnectTask task)
  {
    return task.responses;
  }

  static ProtocolFilter firstListener(SocksConnectTask task)
  {
    return task.requestFilter;
  }

  static ProtocolFilter secondListener(SocksConnectTask task)
  {
    return task.responseFilter;
  }

  /** A reader is stopped with this task. */
  static void track(SocksConnectTask task, Stoppable reader)
  {
    // The reader must also be a TaskScheduler, or the cast throws ClassCastException.
    task.attachChild((TaskScheduler) reader);
  }

  /** An operation of a direction is stopped with this task. */
  static void attachOp(SocksConnectTask task, TaskScheduler op)
  {
    task.attachChild(op);
  }

  static MutableInt readQueueOf(SocksConnectTask task)
  {
    // Despite the name, this returns the received counter, and writeQueueOf returns the sent
    // counter.
    return task.received;
  }

  static MutableInt writeQueueOf(SocksConnectTask task)
  {
    return task.sent;
  }
}
