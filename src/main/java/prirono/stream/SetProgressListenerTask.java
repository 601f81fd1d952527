/*
 * Each constructor fills exactly one of hub and player, and run picks the target by which one is
 * set.
 */
package prirono.stream;

import prirono.osa2.listeners.ProgressListener;

/**
 * Sets the start-up progress listener of a system (through its hub) or of a player or pusher (on
 * its engine).
 */
final class SetProgressListenerTask implements Runnable {
	private final PrironoHub hub;
	private final StreamSuperClass player;
	private final ProgressListener listener;

	SetProgressListenerTask(PrironoHub hub, ProgressListener listener) {
		this.hub = hub;
		this.player = null;
		this.listener = listener;
	}

	SetProgressListenerTask(StreamSuperClass player, ProgressListener listener) {
		this.hub = null;
		this.player = player;
		this.listener = listener;
	}

	@Override
	public void run() {
		// With a hub, the listener goes on its core; otherwise it goes on the player's engine,
		// which is looked up at run time. A null listener is stored as null.
		if (hub != null)
			hub.core.progressListener = listener;
		else
			player.getEngine().progressListener = listener;
	}
}
