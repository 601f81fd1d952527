/*
 * A node whose shutdown runs at once on the calling thread. shutdown checks the code, sets the
 * status, and then runs the tasks queued in the pending registry between the onShutdownBegin and
 * onShutdownComplete hooks. Other nodes tie their shutdown to this one by registering stopper or
 * EssentialShutdown tasks with each other, and the helpers here add, cancel or remove those tasks.
 * schedule and cancel act directly on the pending registry, which also receives a PumpTask at
 * construction.
 */
package prirono;

public class ImmediateShutdown extends AbstractNode implements ExtendedLifecycle {
   private final RunnableRegistry pending = new RunnableRegistry();

   protected void onShutdownBegin() {
   }

   protected boolean scheduleShutdown(TaskScheduler task) {
      ChildStopperEq step2 = new ChildStopperEq(this, task);
      task.cancel(new UnregisterRunnable(this, step2, null));
      return this.removeTask(step2);
   }

   @Override
   protected final boolean shutdown(int shutdownCode, Object reasonObj) {
      boolean ok = true;
      this.checkShutdownThread();
      // A code outside 40000..69999 is logged and replaced with 40025, which StatusMessages
      // describes as "Internal error".
      if(!StatusMessages.isShutdownCode(shutdownCode)) {
         Log2.log("Not a shutdown status code: " + StatusMessages.describe(shutdownCode) + ".", 5, "ImmShutdwn");
         shutdownCode = 40025;
      }

      // If the node is already shut down, the method returns false without touching the status or
      // the tasks.
      if(StatusMessages.isShutdownCode(this.statusCode)) {
         ok = false;
      } else {
         Object resolved = this.resolveReason(shutdownCode, reasonObj);
         // If the status became a shutdown code during resolveReason, it is not overwritten, and
         // the method returns early when the pending registry reports done.
         if(StatusMessages.isShutdownCode(this.statusCode)) {
            if(this.pending.isDone()) {
               return ok;
            }
         } else {
            // An assertion is logged if resolveReason turned NoReason.INSTANCE into something
            // else, or something else into it.
            if((resolved == NoReason.INSTANCE) != (reasonObj == NoReason.INSTANCE)) {
               Asserts.assertLogged(false, "prirono.syncexec2.shutdown.ImmShutdown.java(ImmShutdown.java:299)");
            }

            this.setStatus(shutdownCode, resolved);
         }

         this.onShutdownBegin();
         this.pending.run();
         this.onShutdownComplete();
      }

      return ok;
   }

   protected void stopAndAwait(TaskScheduler job) {
      this.shutdownInternal(job, true, "\ueecc");
   }

   protected int setRunningStatus(int code) {
      int previous;
      // Only a running code (10000..39999) is stored, and only while the node is running; the
      // previous code is returned in every case.
      if(!StatusMessages.isRunningCode(code)) {
         Log2.log("Not a running status " + StatusMessages.describe(code), 5, "ImmShutdwn");
         previous = this.statusCode;
      } else if(this.isRunning()) {
         previous = this.statusCode;
         this.statusCode = code;
      } else {
         previous = this.statusCode;
      }

      return previous;
   }

   private void shutdownInternal(TaskScheduler runnable, boolean wrap, String reason) {
      EssentialShutdown es = new EssentialShutdown(this, runnable, reason, null);
      // With wrap true, the EssentialShutdown is also registered here, so the link holds both
      // ways; shutdownWithReason passes false.
      if(runnable.schedule(es) && wrap) {
         this.enqueue(es);
      }

   }

   protected boolean shutdownTarget(TaskScheduler runnable) {
      boolean result;
      // A target that is already shut down counts as success, and nothing is registered.
      if(runnable.isShutdown()) {
         result = true;
      } else {
         ChildStopperEq stopper = new ChildStopperEq(this, runnable);
         runnable.schedule(new UnregisterRunnable(this, stopper, null));
         result = this.enqueue((Runnable)stopper);
      }

      return result;
   }

   @Override
   public final boolean schedule(Runnable task) {
      return this.pending.enqueue(task);
   }

   protected Object resolveReason(int shutdownCode, Object reasonObj) {
      return reasonObj;
   }

   protected final void shutdownWithReason(TaskScheduler stateLock, String reason) {
      this.shutdownTarget(stateLock);
      this.shutdownInternal(stateLock, false, reason);
   }

   protected boolean shutdownJob(ExtendedLifecycle rootJob) {
      return this.shutdownTarget((TaskScheduler)rootJob);
   }

   protected final void shutdownAsync(TaskScheduler runnable) {
      EssentialShutdown es = new EssentialShutdown(this, runnable, (String)null, null);
      runnable.cancel((Runnable)es);
      this.removeTask((Runnable)es);
   }

   protected final void onShutdownComplete() {
   }

   protected boolean enqueue(Runnable task) {
      return this.pending.submit(task);
   }

   protected void onStartup() {
   }

   protected void shutdownJobQuietly(ExtendedLifecycle rootJob) {
      this.shutdownWithReason(rootJob, "\ueecc");
   }

   public ImmediateShutdown(SyncTSComponent parent) {
      super(parent);
      this.pending.submit(new PumpTask(this));
   }

   protected final void shutdownAndNotify(TaskScheduler task) {
      this.scheduleShutdown(task);
      task.cancel((Runnable)(new EssentialShutdown(this, task, "\ueecc", null)));
   }

   @Override
   public final boolean isShutdown2() {
      return this.isShutdown();
   }

   protected final boolean removeTask(Runnable task) {
      return this.pending.remove(task);
   }

   @Override
   public final boolean cancel(Runnable task) {
      return this.pending.remove(task);
   }
}
