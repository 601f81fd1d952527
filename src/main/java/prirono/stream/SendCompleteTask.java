/*
 * Runs the caller's task when run.
 */
package prirono.stream;

/**
 * Runs once the probe status of a push session has been answered: the caller's task runs.
 */
final class SendCompleteTask implements Runnable {
	private final PushSession2 session;
	private final Runnable onFinished;

	SendCompleteTask(PushSession2 session, Runnable onFinished) {
		this.session = session;
		this.onFinished = onFinished;
	}

	@Override
	public void run() {
		onFinished.run();
	}
}
