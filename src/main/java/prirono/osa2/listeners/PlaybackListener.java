/*
 * Two notifications at the start and the end of playing a single url.
 */
package prirono.osa2.listeners;

/**
 * Is told when the playback of a url starts and when it completes.
 */
public interface PlaybackListener {
	void onStarted();

	void onCompleted();
}
