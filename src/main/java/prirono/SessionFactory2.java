/*
 * Listener that builds a SOCKS connect task for each new connection and starts it. The task shares
 * the parent task's address list and byte counters and is recorded as the parent's current task.
 */
package prirono;

public final class SessionFactory2
  implements ConnectListener
{
  final ConnectTask2 connectTask;
  private IpEndpoint listenAddress;

  public SessionFactory2(ConnectTask2 task, IpEndpoint listenAddress)
  {
    this.connectTask = task;
    this.listenAddress = listenAddress;
  }

  @Override
  public void onConnected(prirono.util.OctoBuffer magic, PeerConnection connection)
  {
    // A fresh ConnectionCounter and ReplacementFilter are built per connection from the same
    // address set. The received and sent counters are shared across connections.
    EvtOperation task = new SocksConnectTask(this.connectTask.getComponent(), connection, this.listenAddress, new ConnectionCounter(ConnectTask2.getAddresses(this.connectTask)), new ReplacementFilter(ConnectTask2.getAddresses(this.connectTask)), ConnectTask2.getReceivedCounter(this.connectTask), ConnectTask2.getSentCounter(this.connectTask));


    // Recorded before start, so the field is set even if start runs the task through at once.
    ConnectTask2.setCurrentTask(this.connectTask, task);
    task.start();
  }
}
