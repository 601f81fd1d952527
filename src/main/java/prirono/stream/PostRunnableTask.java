/*
 * Wraps a user task so it can be posted. Running it only calls the task's run, and any exception
 * the task throws propagates to the caller.
 */
package prirono.stream;

/**
 * Runs a task of the user on the system's component.
 */
final class PostRunnableTask implements Runnable {
	private final PrironoHub owner;
	private final Runnable runnable;

	PostRunnableTask(PrironoHub owner, Runnable runnable) {
		this.owner = owner;
		this.runnable = runnable;
	}

	@Override
	public void run() {
		runnable.run();
	}
}
