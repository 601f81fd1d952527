/*
 * Asks the player to recompute its state when run; the state itself is chosen in updateState.
 */
package prirono.stream;

/**
 * Runs when a player's play session starts: the player's status follows (play initializing).
 */
final class PlayStartCallback implements Runnable {
	private final StreamPlayer3 player;

	PlayStartCallback(StreamPlayer3 player) {
		this.player = player;
	}

	@Override
	public void run() {
		player.updateState();
	}
}
