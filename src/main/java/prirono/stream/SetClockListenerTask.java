/*
 * Stores the listener on the player's engine when run; passing null sets the field to null.
 */
package prirono.stream;

/**
 * Sets the listener told the time of each new frame; the play session asks for times while it is set.
 */
final class SetClockListenerTask implements Runnable {
	private final StreamPlayer2 owner;
	private final prirono.osa2.listeners.TimeInfoListener listener;

	SetClockListenerTask(StreamPlayer2 owner, prirono.osa2.listeners.TimeInfoListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void run() {
		StreamPlayer2.getEngineOf(owner).timeInfoListener = listener;
	}
}
