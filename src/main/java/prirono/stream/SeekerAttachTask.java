/*
 * Starts the pull session's seeker when run.
 */
package prirono.stream;

/**
 * Starts the listen info handler of a pull session once it is attached: it asks for the listen
 * info.
 */
final class SeekerAttachTask implements Runnable {
	private final PullSession2 session;

	SeekerAttachTask(PullSession2 session) {
		this.session = session;
	}

	@Override
	public void run() {
		session.seeker.start();
	}
}
