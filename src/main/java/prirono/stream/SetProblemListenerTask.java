/*
 * Each constructor fills exactly one of hub and player, and run picks the target by which one is
 * set.
 */
package prirono.stream;

import prirono.osa2.listeners.ProblemListener;

/**
 * Sets the problem listener of a system (through its hub) or of a player or pusher (on its engine).
 */
final class SetProblemListenerTask implements Runnable {
	private final PrironoHub hub;
	private final StreamSuperClass player;
	private final ProblemListener listener;

	SetProblemListenerTask(PrironoHub hub, ProblemListener listener) {
		this.hub = hub;
		this.player = null;
		this.listener = listener;
	}

	SetProblemListenerTask(StreamSuperClass player, ProblemListener listener) {
		this.hub = null;
		this.player = player;
		this.listener = listener;
	}

	@Override
	public void run() {
		// With a hub, the core's listener is set; otherwise it goes on the player's engine. A null
		// listener is stored as null.
		if (hub != null)
			hub.core.problemListener = listener;
		else
			player.getEngine().problemListener = listener;
	}
}
