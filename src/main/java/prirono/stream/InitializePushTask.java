/*
 * Looks up the pusher's engine when run and asks it to schedule a new session.
 */
package prirono.stream;

/**
 * Starts the sessions of a pusher.
 */
final class InitializePushTask implements Runnable {
	private final StreamPusher owner;

	InitializePushTask(StreamPusher owner) {
		this.owner = owner;

	}

	@Override
	public void run() {
		StreamPusher.engineOf(owner).scheduleNewSession();
	}
}
