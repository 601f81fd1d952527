/*
 * Calls the play session's releaseNextUrl when run; which url is released is decided there.
 */
package prirono.stream;

/**
 * Releases the next url a play session holds, once the listen info is resolved or the current url
 * has stopped playing.
 */
final class ReleaseNextUrlTask implements Runnable {
	private final PlaySession session;

	ReleaseNextUrlTask(PlaySession session) {
		this.session = session;
	}

	@Override
	public void run() {
		PlaySession.releaseNextUrl(session);
	}
}
