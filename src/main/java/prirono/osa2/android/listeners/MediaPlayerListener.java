/*
 * Two callbacks the app makes when playback starts and when it completes.
 */
package prirono.osa2.android.listeners;

/**
 * Is told by the app when its media player starts and completes the url it was given.
 */
public interface MediaPlayerListener {
	void onMediaPlaybackStarted();

	void onMediaPlaybackCompleted();
}
