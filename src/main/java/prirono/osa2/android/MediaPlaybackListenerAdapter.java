/*
 * Adapts a PlaybackListener to the MediaPlayerListener interface, forwarding media playback start
 * and completion straight to onStarted and onCompleted. PlayerListenerAdapter.gotLiveUrl builds
 * one per live URL, passing itself as the session adapter.
 */
package prirono.osa2.android;

import prirono.osa2.android.listeners.MediaPlayerListener;
import prirono.osa2.listeners.PlaybackListener;

public class MediaPlaybackListenerAdapter implements MediaPlayerListener {
        final PlayerListenerAdapter sessionAdapter;
        private final PlaybackListener playbackListener;
        MediaPlaybackListenerAdapter(PlayerListenerAdapter sessionAdapter, PlaybackListener playbackListener) {
            this.sessionAdapter = sessionAdapter;
            this.playbackListener = playbackListener;
        }

        @Override
        public void onMediaPlaybackStarted() { playbackListener.onStarted(); }

        @Override
        public void onMediaPlaybackCompleted() { playbackListener.onCompleted(); }
    }
