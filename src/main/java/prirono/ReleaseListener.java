/*
 * Cleanup run when a throttled stream ends. It takes the watcher out of the limiter's pending,
 * running and delayed lists under the limiter's lock. It then drains the limiter and finally lets
 * the watcher's component shut down.
 */
package prirono;

/**
 * Runs when a throttled stream has ended: frees its slot, lets the next connects start and
 * releases the hold on the stream's component.
 */
final class ReleaseListener implements Runnable {
	private final StatusWatcher watcher;

	ReleaseListener(StatusWatcher watcher) {
		this.watcher = watcher;
	}

	@Override
	public void run() {
		final TcpConnectorLimiter limiter = StatusWatcher.getConnection(watcher);
		// The watcher may sit in any of the three lists, so all three are cleared in one locked
		// step.
		synchronized (TcpConnectorLimiter.getLock(limiter)) {
			TcpConnectorLimiter.getPending(limiter).removeElement(watcher);
			TcpConnectorLimiter.getRunning(limiter).removeElement(watcher);
			TcpConnectorLimiter.getDelayed(limiter).removeElement(watcher);
		}
		// The drain runs only after the watcher is out of every list and the lock has been
		// released.
		TcpConnectorLimiter.runDrain(limiter, null);
		StatusWatcher.getManager(watcher).component.allowShutdown(watcher);
	}
}
