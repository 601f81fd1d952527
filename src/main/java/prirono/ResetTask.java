/*
 * A timer task that clears its scheduler's timer flag and then drains the scheduler's queue.
 */
package prirono;

/**
 * Timer task of an OpScheduler: when queued ops have waited too long for the active one, the next
 * queued op is started anyway.
 */
public class ResetTask implements Runnable
{
   final OpScheduler owner;

   @Override
   public void run()
   {
      // Cleared first, so during the drain the owner sees no pending timer.
      owner.timerOn = false;
      OpScheduler.drainQueue(owner);
   }

   ResetTask(OpScheduler owner)
   {
      this.owner = owner;
   }
}
