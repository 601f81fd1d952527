/*
 * Runs a watcher's stored start task at most once.
 */
package prirono;

/**
 * Lets a throttled connect start: runs its task once, on the stream's component.
 */
final class ReleaseRequest implements Runnable {
	private final StatusWatcher watcher;

	ReleaseRequest(StatusWatcher watcher) {
		this.watcher = watcher;
	}

	@Override
	public void run() {
		final Runnable task = StatusWatcher.getCallback(watcher);
		if (task != null) {
			// The field is cleared before the task runs, so a repeated or reentrant run finds null
			// and does nothing.
			StatusWatcher.setCallback(watcher, null);
			task.run();
		}
	}
}
