/*
 * When run, assigns the captured listener to the uMetaDataListener field of the player's engine,
 * replacing any earlier listener; null is stored as given.
 */
package prirono.stream;

/**
 * Sets the user metadata listener of a player on its engine.
 */
final class SetUMetaDataListenerTask implements Runnable {
	private final StreamPlayer2 owner;
	private final prirono.osa2.listeners.UMetaDataListener listener;

	SetUMetaDataListenerTask(StreamPlayer2 owner, prirono.osa2.listeners.UMetaDataListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void run() {
		StreamPlayer2.getEngineOf(owner).uMetaDataListener = listener;
	}
}
