/*
 * When run, disposes the hub held as the owner of the shutdown task; nothing else happens in this
 * step.
 */
package prirono.stream;

/**
 * Closes a hub and its system, as the first step of closing a PrironoSystem.
 */
final class SystemCloseTask implements Runnable {
	private final ShutdownTask task;

	SystemCloseTask(ShutdownTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.owner.dispose();
	}
}
