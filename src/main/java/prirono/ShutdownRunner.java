/*
 * A Runnable that closes a throttled stream by calling onClosed on its watcher's manager.
 */
package prirono;

/**
 * Stops a throttled stream.
 */
final class ShutdownRunner implements Runnable {
	private final StatusWatcher watcher;

	ShutdownRunner(StatusWatcher watcher) {
		this.watcher = watcher;
	}

	@Override
	public void run() {
		StatusWatcher.getManager(watcher).onClosed();
	}
}
