/*
 * Sets the owner of the ended stream session to status 5 when run.
 */
package prirono.stream;

/**
 * Runs once a stream session has ended: its player or pusher is closed (status 5).
 */
final class SessionStopCallback implements Runnable {
	private final AbstractStreamSession session;

	SessionStopCallback(AbstractStreamSession session) {
		this.session = session;
	}

	@Override
	public void run() {
		AbstractStreamSession.getOwner(session).setStatus((byte) 5);
	}
}
