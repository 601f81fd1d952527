/*
 * Task that, under the selector's monitor, makes the given handler the closing one only if it is
 * still the pending one, then wakes it.
 */
package prirono;

public class SelectorUpdate
  implements Runnable
{
  final SelectThread owner;
  private final AbstractSelector handler;

  SelectorUpdate(SelectThread owner, AbstractSelector handler)
  {
    this.owner = owner;
    this.handler = handler;
  }

  @Override
  public void run() {
    synchronized (SelectThread.getFactory(this.owner).monitor) {
      // A handler that is no longer pending returns without promotion or wakeup.
      if (TcpSelector.getPendingHandler(SelectThread.getFactory(this.owner)) != this.handler)
        return;
      TcpSelector.setClosingHandler(SelectThread.getFactory(this.owner), this.handler);
    }
    // wakeup runs after the monitor is released.
    this.handler.wakeup();
  }
}
