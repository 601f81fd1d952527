/*
 * When run, writes the captured listener into the streamSignalListener field of the player's
 * engine, replacing any earlier one; a null listener is stored as is.
 */
package prirono.stream;

/**
 * Sets the stream signal listener of a player on its engine.
 */
final class SetStreamSignalListenerTask implements Runnable {
	private final StreamPlayer2 owner;
	private final prirono.osa2.listeners.StreamSignalListener listener;

	SetStreamSignalListenerTask(StreamPlayer2 owner, prirono.osa2.listeners.StreamSignalListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void run() {
		StreamPlayer2.getEngineOf(owner).streamSignalListener = listener;
	}
}
