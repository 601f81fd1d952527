/*
 * StopListener whose run does not execute the stored task itself but hands it to the executor
 * through scheduleFromAnyThread.
 */
package prirono;

public class DeferredRunnable implements StopListener
{
   final SyncTSComponent executor;
   final private Runnable deferredTask;

   DeferredRunnable(final SyncTSComponent executor, final Runnable deferredTask)
   {
      this.executor = executor;
      this.deferredTask = deferredTask;
   }

   @Override
   public void run()
   {
      executor.scheduleFromAnyThread(deferredTask);
   }

}
