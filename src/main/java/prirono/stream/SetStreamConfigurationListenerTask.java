/*
 * Puts a configuration listener on the engine behind a player when run; the value is fixed at
 * construction. The plain assignment replaces any earlier listener and stores null as given.
 */
package prirono.stream;

/**
 * Sets the stream configuration listener of a player on its engine.
 */
final class SetStreamConfigurationListenerTask implements Runnable {
	private final StreamPlayer2 owner;
	private final prirono.osa2.listeners.StreamConfigurationListener listener;

	SetStreamConfigurationListenerTask(StreamPlayer2 owner, prirono.osa2.listeners.StreamConfigurationListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void run() {
		StreamPlayer2.getEngineOf(owner).streamConfigurationListener = listener;
	}
}
