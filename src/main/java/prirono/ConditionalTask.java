/*
 * Runs one of two actions depending on whether a completion condition is met. If the owning
 * operation has shut down, neither action runs: a completed condition that is a ResultCallback2 is
 * sent the owner's terminal error instead.
 */
package prirono;

public class ConditionalTask implements Runnable {
   private final Runnable ifReady;
   private final Runnable ifNotReady;
   private final Completable condition;
   final EvtOperation owner;

   @Override
   public void run() {
      if(this.owner.isShutdown()) {
         if(this.condition.isComplete() && this.condition instanceof ResultCallback2) {
            ((ResultCallback2)this.condition).onEvent(EvtOperation.terminalErrorOf(this.owner));
         }
      } else if(this.condition.isComplete()) {
         this.ifReady.run();
      } else {
         this.ifNotReady.run();
      }

   }

   ConditionalTask(EvtOperation owner, Completable condition, Runnable ifReady, Runnable ifNotReady) {
      this.owner = owner;
      this.condition = condition;
      this.ifReady = ifReady;
      this.ifNotReady = ifNotReady;
   }
}
