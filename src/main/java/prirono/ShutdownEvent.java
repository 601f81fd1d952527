/*
 * A task, keyed by its cause and target, that links a cause's shutdown to a ShutdownGroup. On its
 * first run, it queues itself on the group's pending list if that list exists. Otherwise it
 * reschedules itself on the cause, registers as a preventor if the cause is not yet shut down, and
 * reports the group's child status to the cause. A later run releases that preventor.
 */
package prirono;

public final class ShutdownEvent implements Runnable, ShutdownPreventor {
   final ShutdownGroup target;
   final TaskScheduler cause;
   final int hash;
   boolean started;
   boolean registered;

   private ShutdownGroup getTarget() {
      return this.target;
   }

   @Override
   public void run() {
      if(this.started) {
         if(!this.cause.isShutdown2()) {
            Asserts.assertLogged(false, "prirono.syncexec2.shutdown.EvtShutdown.java(EvtShutdown.java:191)");
         }

         if(this.registered) {
            this.target.releasePreventor(this);
         }
      } else if(ShutdownGroup.pendingTasksOf(this.target) != null) {
         if(!this.cause.isShutdown2()) {
            Asserts.assertLogged(false, "prirono.syncexec2.shutdown.EvtShutdown.java(EvtShutdown.java:197)");
         }

         ShutdownGroup.pendingTasksOf(this.target).add(this);
      } else {
         this.started = true;
         this.cause.schedule(this);
         if(!this.cause.isShutdown2()) {
            this.registered = this.target.addPreventor(this);
         }
         this.cause.onResult(this.target.getChildStatus());
      }

   }

   public ShutdownEvent(ShutdownGroup target1, TaskScheduler cause) {
      this.target = target1;
      this.cause = cause;
      // Equal events share cause and target, so this difference is also equal for them, which
      // keeps hashCode consistent with equals.
      this.hash = System.identityHashCode(cause) - System.identityHashCode(target1);
   }

   @Override
   public boolean equals(Object obj) {
      boolean same = false;
      if(obj instanceof ShutdownEvent) {
         ShutdownEvent other = (ShutdownEvent)obj;
         if(this.cause == other.cause && this.getTarget() == other.getTarget()) {
            same = true;
         }
      }

      return same;
   }

   @Override
   public int hashCode() {
      return this.hash;
   }
}
