/*
 * Stores the listener on the player's engine when run; passing null sets the field to null.
 */
package prirono.stream;

/**
 * Sets the multi-stream listener of a player on its engine.
 */
final class SetMultiStreamInfoListenerTask implements Runnable {
	private final StreamPlayer2 owner;
	private final prirono.osa2.listeners.MultiStreamInfoListener listener;

	SetMultiStreamInfoListenerTask(StreamPlayer2 owner, prirono.osa2.listeners.MultiStreamInfoListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void run() {
		StreamPlayer2.getEngineOf(owner).multiStreamInfoListener = listener;
	}
}
