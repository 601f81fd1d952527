/*
 * Drives a poll loop on the component's scheduler: the constructor queues the first run, each run
 * that finds the process alive queues the next, and the first run after exit shuts the watcher
 * down with a reason built from the exit value. Stopping it from outside goes through
 * onShutdownBegin, which ends a live process in two steps.
 */
package prirono.util;

import prirono.EvtOperation;
import prirono.NoReason;
import prirono.ReasonFactory;
import prirono.SyncTSComponent;

/**
 * Watches a child process from a component: it looks every pollInterval ms whether the process
 * still runs, and ends once it has exited. Stopping it ends the process, forcibly if it has not
 * exited killTimeout ms later.
 */
public final class ProcessWatcher extends EvtOperation implements Runnable {
	private final Process process;
	private final long killTimeout;
	private final int pollInterval;

	public ProcessWatcher(SyncTSComponent component, Process process, long killTimeout, int pollInterval) {
		super(component);
		this.process = process;
		this.killTimeout = killTimeout;
		this.pollInterval = pollInterval;
		component.scheduleAfter(pollInterval, this);
	}

	/** One look at the process; a stopped watcher leaves the forcible end to the kill timeout. */
	@Override
	public void run() {
		if (isShutDown()) {
			// the kill timeout ends a process that is still running
		} else if (process.isAlive()) {
			// Each look queues exactly one follow-up, so one poll is outstanding at any time.
			component.scheduleAfter(pollInterval, this);
		} else {
			// A process that exited with 0 ended well; any other exit value is a failure (40099).
			shutdownWithReason(process.exitValue() == 0 ? NoReason.INSTANCE
					: ReasonFactory.newReason(40099, "process exited with " + process.exitValue()));
		}
	}

	@Override
	protected void onShutdownBegin() {
		// A process that has already exited gets neither destroy nor a queued kill check.
		if (process.isAlive()) {
			process.destroy();
			// The check runs killTimeout ms later and only uses destroyForcibly if the process has
			// still not exited.
			component.scheduleAfter(killTimeout, () -> {
				if (process.isAlive())
					process.destroyForcibly();
			});
		}
	}
}
