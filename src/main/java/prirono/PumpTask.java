/*
 * Queued ahead of all other tasks so that the first thing an ImmediateShutdown queue does is check
 * it is running on its component's working thread.
 */
package prirono;

/**
 * First task of an ImmediateShutdown's queue: when the queue runs, it checks that this happens on
 * the node's working thread before any other queued task runs.
 */
final class PumpTask implements Runnable {
	private final ImmediateShutdown owner;

	PumpTask(ImmediateShutdown owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.component.assertWorkingThread(owner);
	}
}
