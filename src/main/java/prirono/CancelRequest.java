/*
 * When run, it asks the watcher's manager's component for updateTime() and stores the result as
 * the watcher's last tick, through StatusWatcher's static accessors.
 */
package prirono;

/**
 * Holds a started connect back: notes when it was delayed, on the stream's component.
 */
final class CancelRequest implements Runnable {
	private final StatusWatcher watcher;

	CancelRequest(StatusWatcher watcher) {
		this.watcher = watcher;
	}

	@Override
	public void run() {
		StatusWatcher.setLastTick(watcher, StatusWatcher.getManager(watcher).component.updateTime());
	}
}
