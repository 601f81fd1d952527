package prirono;

/**
 * Shuts the target down in response to a cause shutting down; a cause that finished well (an
 * operation that did its job) leaves the target running.
 */
public class ShutdownTask implements Runnable {
   private final int code;
   final ShutdownGroup target;
   private final TaskScheduler cause;
   private final String reason;
   private final boolean verbose;

   @Override
   public void run() {
      if(!this.target.isShutdown() && !this.cause.isFinished()) {
         if(this.verbose) {
            Log2.log("We shutdown " + this.target + " because essential object " + this.cause + " shutdown with status " + this.cause.getStatus(), 15, "StdShtdn");
         }

         // A zero code means no explicit code was given, so the cause and reason are passed on
         // instead.
         if(this.code == 0) {
            this.target.takeOverStatus(this.cause, this.reason);
         } else {
            this.target.shutdownWithDefault(this.code);
         }
      }

   }

   ShutdownTask(ShutdownGroup target, boolean verbose, TaskScheduler cause, int code, String reason) {
      this.target = target;
      this.verbose = verbose;
      this.cause = cause;
      this.code = code;
      this.reason = reason;
   }
}
