/*
 * Lets a listener written with player-state names serve wherever a PlaybackListener is needed, by
 * forwarding both defaults.
 */
package prirono.osa2.listeners;

/**
 * A PlaybackListener under the names of a player's state: started is onStarted, stopped is
 * onCompleted.
 */
public interface PlayerStateListener extends PlaybackListener {
	void playerStarted();

	void playerStopped();

	@Override
	default void onStarted() {
		playerStarted();
	}

	@Override
	default void onCompleted() {
		playerStopped();
	}
}
