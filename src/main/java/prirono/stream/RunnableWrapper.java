/*
 * Logs that the play session ended, naming the task, then runs the task.
 */
package prirono.stream;

/**
 * A task run once a play session has ended, logged with the session.
 */
final class RunnableWrapper implements Runnable {
	private final PlaySession session;
	private final Runnable task;

	RunnableWrapper(PlaySession session, Runnable task) {
		this.session = session;
		this.task = task;
	}

	@Override
	public void run() {
		// Logged before the run, so the line appears even if the task throws. The task is named by
		// its toString.
		session.logMessage("Play session ended: running " + task, 15);
		task.run();
	}
}
