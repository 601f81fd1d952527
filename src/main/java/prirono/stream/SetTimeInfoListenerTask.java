/*
 * Passes the listener straight to the engine's requestTimeInfo when run; this task does not store
 * it on the engine, unlike the other listener tasks here.
 */
package prirono.stream;

/**
 * Asks the play session once for the time of what plays.
 */
final class SetTimeInfoListenerTask implements Runnable {
	private final StreamPlayer2 owner;
	private final prirono.osa2.listeners.TimeInfoListener listener;

	SetTimeInfoListenerTask(StreamPlayer2 owner, prirono.osa2.listeners.TimeInfoListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void run() {
		StreamPlayer2.getEngineOf(owner).requestTimeInfo(listener);
	}
}
