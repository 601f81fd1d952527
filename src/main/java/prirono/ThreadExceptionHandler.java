package prirono;

import prirono.diagnostics.Diagnostics;
import prirono.util.ReentrancyGuard;

/**
 * Handler for uncaught exceptions
 */
public final class ThreadExceptionHandler
{

    private static final ReentrancyGuard reentrancyGuard = new ReentrancyGuard(false);

    private static final ShutdownHandlerBase shutdownHandler = new ShutdownHandlerImpl();

    public void uncaughtException(final OctoThread thread, final Throwable throwable)
    {
        try
        {
            // The exception is logged before the guard check, so nested failures are still
            // recorded.
            Log2.logException(throwable, "In OctoThread default uncaughtException handler", OctoRuntimeException.errorCode(throwable), "octothread");
            // Only the first uncaught exception starts the shutdown thread. Later ones return at
            // once.
            if (reentrancyGuard.enter(true)) {
                return;
            }
            if (throwable instanceof OutOfMemoryError) {
                Log2.log(Diagnostics.describeDiagnostics(), 15, "octothread");
            }
            final OctoThread dummy = new OctoThread("shutdownlog", shutdownHandler);
            dummy.start();
        }
        catch (Throwable t)
        {
            // logging or starting the shutdown thread failed, so exit directly
            MonotonicClock.exit(0);
        }
        // Wait for the above thread to clean things up, or allow 30 seconds for that to finish
        OctoThread.sleepFor(30000);
        // The process exits even if the shutdown thread has not finished within 30 seconds.
        MonotonicClock.exit(0);
    }

}
