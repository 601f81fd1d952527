/*
 * Three start callbacks, one per seek mode; each says whether the stream is live and names the
 * player.
 */
package prirono.osa2.listeners;

/**
 * Is told how a resolved stream can be played: without seeking, seeking through the client over
 * a window, or seeking in the player itself.
 */
public interface PlayerStartListener {
	void startNoSeek(boolean live, String playerId);

	void startOsaSeek(boolean live, long window, String playerId);

	void startNativeSeek(boolean live, String playerId);
}
