/*
 * Asks the player to recompute its state when run; the choice between states happens in
 * updateState.
 */
package prirono.stream;

/**
 * Runs when a pull session of a player has tried to start playback: the player's status follows
 * (ready, or play initializing).
 */
final class PullPlayCallback implements Runnable {
	private final StreamPlayer3 player;

	PullPlayCallback(StreamPlayer3 player) {
		this.player = player;
	}

	@Override
	public void run() {
		player.updateState();
	}
}
