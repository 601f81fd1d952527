/*
 * A shutdown-thread task that writes one log record containing environment information.
 */
package prirono;

import prirono.diagnostics.Diagnostics;

/**
 * Logs the state of the thread pools before the process exits.
 */
public final class ShutdownHandlerImpl extends ShutdownHandlerBase
{
	@Override
	public void execute()
	{
		Log2.log("Shutting down after an uncaught exception: " + Diagnostics.getEnvironmentInfo(), 5, "octothread");
	}
}
