/*
 * Removes the ended session from the system's session collection when run.
 */
package prirono.stream;

/**
 * Runs once a stream session of the system has ended: the system forgets it.
 */
final class SessionClosedCallback implements Runnable {
	private final StreamSystem system;
	private final AbstractStreamSession session;

	SessionClosedCallback(StreamSystem system, AbstractStreamSession session) {
		this.system = system;
		this.session = session;
	}

	@Override
	public void run() {
		StreamSystem.getSessions(system).remove(session);
	}
}
