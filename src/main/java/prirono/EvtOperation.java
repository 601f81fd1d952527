package prirono;

import prirono.collect.util.IIterator;
import prirono.collect.util.MapSet;

/**
 * An operation that chains child operations and owns delayed tasks, which are cancelled on
 * shutdown.
 */
public abstract class EvtOperation extends ShutdownGroup
  implements Startable, Completable
{
  private final MapSet tasks = new MapSet(7);

  static TerminalError terminalErrorOf(EvtOperation operation) {
    return operation.getChildStatus();
  }

  protected final void runAfter(EvtOperation operation, Runnable target) {
    chain(operation, target, actionFor(operation));
  }
  protected final void chain(EvtOperation operation, Runnable continuation, Runnable failure) {
    // The parent is marked started and adopts the child before the child starts, so the
    // continuation can find it.
    updateRunStatus(10000);
    addChild(operation);
    operation.schedule(new ConditionalTask(this, operation, continuation, failure));
    operation.start();
  }

  protected final void scheduleAfter(long millis, Runnable target) {
    if (isFailed()) return;
    // Tracked so rewriteReason can cancel the task. Nothing is scheduled once the operation has
    // failed.
    this.tasks.add(target);
    this.component.scheduleAfter(millis, target);
  }

  @Override
  protected final Object rewriteReason(int code, Object reason)
  {
    for (IIterator it = this.tasks.mapIterator(); it.hasNext(); )
      this.component.cancelDelayed((Runnable)it.next());
    return super.rewriteReason(code, reason);
  }

  protected void onStart()
  {
  }

  @Override
  public final void start() {
    if (isFailed()) return;
    // Status 10003 means not started. Any other status while isRunning() holds is logged as a
    // double start and ignored.
    if ((isRunning()) && (updateRunStatus(10000) != 10003)) {
      Log2.log("Operation started twice", 5, "EvtOperation");
      return;
    }
    onStart();
  }

  // The names the session classes give the lifecycle calls above.

  /** Same as isShutDown. */
  public final boolean isStopped() {
    return isShutDown();
  }

  /** Stopping, or stopped. */
  public final boolean isStopping() {
    return this.statusCode == 10007 || isShutDown();
  }

  /** Ends this with the code's own reason. */
  public final boolean stop(int code) {
    return shutdownWithDefault(code);
  }

  /** Ends this with reason, such as a Problem. */
  public final boolean fail(Versioned reason) {
    return shutdownWithReason(reason);
  }

  /** Ends this with code's own reason. */
  public final boolean fail(int code) {
    return shutdownWithDefault(code);
  }

  /** Ends this as failed, with no reason of its own (40099, not ok). */
  public final boolean fail() {
    return shutdownWithDefault(40099);
  }

  /** Ends this with code and data. */
  protected final boolean dispatch(int code, Object data) {
    return shutdown(code, data);
  }

  /** Runs action when this starts to shut down. */
  protected final boolean addStopAction(Runnable action) {
    return addDeferred(action);
  }

  /** Runs task once this has shut down; same as schedule. */
  public final boolean addShutdownTask(Runnable task) {
    return schedule(task);
  }

  /** Stops the dependent with this. */
  protected final boolean addDependent(TaskScheduler dependent) {
    return attachChild(dependent);
  }

  /** This stops when cause does. */
  protected final void stopWith(TaskScheduler cause) {
    attachAndWatch(cause);
  }

  /** This does not complete until allowShutdown(id) is called. */
  protected final boolean registerId(Object id) {
    return addPreventor(id);
  }

  protected final void allowShutdown(Object id) {
    releasePreventor(id);
  }

  public EvtOperation(SyncTSComponent component) {
    super(component);
    updateRunStatus(10003);
  }

  public final boolean isStarted() {
    return this.statusCode != 10003;
  }
}
