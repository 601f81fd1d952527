/*
 * Maps the PlayerStartListener calls onto the notify calls, so a stream listener can serve where
 * start calls are made. Arguments pass through by position: live fills the boolean, window fills
 * newPositionMs, and playerId fills the string parameter.
 */
package prirono.osa2.listeners;

/**
 * Is told how a stream can be played, its duration and the urls to play. As a PlayerStartListener
 * its start calls are the notify calls.
 */
public interface StreamListener extends PlayerStartListener {
	void notifyNoSeek(boolean alsoResetPosition, String resumeFrom);

	void notifyOsaSeek(boolean osaMayResolveSeekInNativeModes, long newPositionMs, String name);

	void notifyNativeSeek(boolean osaMayResolveSeekInOsaModes, String fullUrl);

	void gotDuration(long milliseconds);

	/** A url to play, with the buffer to keep; the listener is told when its playback starts and ends. */
	void gotLiveUrl(String contentSelector, long bufferMs, PlaybackListener playbackListener);

	@Override
	default void startNoSeek(boolean live, String playerId) {
		// Example: startNoSeek(true, "p1") calls notifyNoSeek(true, "p1").
		notifyNoSeek(live, playerId);
	}

	@Override
	default void startOsaSeek(boolean live, long window, String playerId) {
		notifyOsaSeek(live, window, playerId);
	}

	@Override
	default void startNativeSeek(boolean live, String playerId) {
		notifyNativeSeek(live, playerId);
	}
}
