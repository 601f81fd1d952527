/*
 * When run, assigns the captured listener to the streamInfoListener field of the player's engine,
 * replacing whatever was set before; null is stored unchanged.
 */
package prirono.stream;

/**
 * Sets the stream source listener of a player on its engine.
 */
final class SetStreamInfoListenerTask implements Runnable {
	private final StreamPlayer2 owner;
	private final prirono.osa2.listeners.StreamInfoListener listener;

	SetStreamInfoListenerTask(StreamPlayer2 owner, prirono.osa2.listeners.StreamInfoListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void run() {
		StreamPlayer2.getEngineOf(owner).streamInfoListener = listener;
	}
}
