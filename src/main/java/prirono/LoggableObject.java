/*
 * Base for objects that keep no log. It reports itself frozen, runs tasks inline on the calling
 * thread, writes a fixed notice instead of log text, and answers getTime from the subclass's
 * currentTime.
 */
package prirono;

import prirono.util.TextBuilder;

public abstract class LoggableObject
  implements LogSource, Clock
{
  public static final ConnectionFactory2 NULL_LOG = new ClockProvider();



  @Override
  public final boolean isFrozen()
  {
    return true;
  }

  public final void runTask(SyncTask task) {
    task.run();
  }

  public final void logTo(TextBuilder sb) {
    sb.appendString("\n" + this + " does not keep logging information");
  }

  @Override
  public final long getTime() {
    return currentTime();
  }
  @Override
  public abstract long currentTime();
}
