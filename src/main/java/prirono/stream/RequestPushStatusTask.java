/*
 * Passes the listener to the pusher's engine when run, and the engine answers the status request
 * to it.
 */
package prirono.stream;

/**
 * Asks for the status of a push.
 */
final class RequestPushStatusTask implements Runnable {
	private final StreamPusher owner;
	private final prirono.osa2.listeners.PushStatusListener listener;

	RequestPushStatusTask(StreamPusher owner, prirono.osa2.listeners.PushStatusListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void run() {
		StreamPusher.engineOf(owner).requestPushStatus(listener);
	}
}
