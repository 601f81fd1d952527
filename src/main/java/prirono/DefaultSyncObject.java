/*
 * Sync object that reads its time from the given application context and waits by sleeping.
 */
package prirono;

public final class DefaultSyncObject extends ThrowingCallback
{
  private final AppContext sync;

  public DefaultSyncObject(AppContext sync) {
    this.sync = sync;
  }

  @Override
  public String toString() {
    return "Default sync object";
  }

  @Override
  public boolean tryWait(ObjectMonitor group, long millis) {
    sleepFor(millis);
    return true;
  }
  @Override
  public boolean tryWait(ObjectMonitor group) {
    markWaiting();
    return false;
  }
  @Override
  public final long getTime() {
    return this.sync.getTime();
  }
}
