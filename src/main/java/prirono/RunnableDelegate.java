/*
 * When run, asks the executor to cancel its stored task through cancelDelayed instead of running
 * that task.
 */
package prirono;

public class RunnableDelegate implements Runnable {
    final SyncTSComponent executor;
    final private Runnable task;
    RunnableDelegate(final SyncTSComponent executor, final Runnable task) {
        this.executor = executor;
        this.task = task;
   }

   @Override
   public void run() {
      executor.cancelDelayed(task);
   }
}
