/*
 * Frees one OpScheduler slot: lowers activeCount, clears timerOn, drains the queue, then schedules
 * the timer task unless draining set timerOn again.
 */
package prirono;

public class CounterReleaser implements Runnable
{
   final OpScheduler owner;

   @Override
   public void run()
   {
      owner.activeCount--;
      owner.timerOn = false;
      OpScheduler.drainQueue(owner);
      if(!owner.timerOn)
         owner.component.scheduleImmediate(OpScheduler.timerTaskOf(owner));
   }

   CounterReleaser(OpScheduler owner)
   {
      this.owner = owner;
   }
}
