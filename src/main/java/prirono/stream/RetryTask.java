/*
 * Asks the stream session for a new session when run; any spacing between sessions is handled in
 * scheduleNewSession.
 */
package prirono.stream;

/**
 * Makes the new session of a stream session that was held back to keep sessions 10 s apart.
 */
final class RetryTask implements Runnable {
	private final AbstractStreamSession session;

	RetryTask(AbstractStreamSession session) {
		this.session = session;
	}

	@Override
	public void run() {
		session.scheduleNewSession();
	}
}
