/*
 * Callbacks from a stream player. One of three resolved calls says which seek mode applies; others
 * report the on-demand duration and the url with its buffer for the app's media player.
 */
package prirono.osa2.android.listeners;

/**
 * What an app is told by a StreamPlayer: how the stream can be played, its duration, and the url
 * for its media player.
 */
public interface StreamPlayerListener {
	/**
	 * The no-seek case: whether to reset the position as well, and where to resume from.
	 */
	void resolvedNoSeek(boolean alsoResetPosition, String resumeFrom);

	void resolvedOsaSeek(boolean osaMayResolveSeekInNativeModes, long newPositionMs, String name);

	void resolvedNativeSeek(boolean osaMayResolveSeekInOsaModes, String fullUrl);

	void gotNewOnDemandStreamDuration(long milliseconds);

	/** The url to hand to the media player; the app tells the listener when playback starts and ends. */
	void gotUrl(String url, long bufferMs, MediaPlayerListener mediaPlayerListener);
}
