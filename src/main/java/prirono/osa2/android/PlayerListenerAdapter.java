/*
 * Bridges StreamListener callbacks to an application StreamPlayerListener, renaming each event and
 * passing its arguments through unchanged. Seek resolutions, duration and live URLs arrive here;
 * for a live URL the supplied PlaybackListener is wrapped in a MediaPlaybackListenerAdapter, so
 * the application receives a MediaPlayerListener. StreamPlayer.setListener creates one adapter per
 * call.
 */
package prirono.osa2.android;

import prirono.osa2.android.listeners.StreamPlayerListener;
import prirono.osa2.listeners.PlaybackListener;
import prirono.osa2.listeners.StreamListener;

public class PlayerListenerAdapter implements StreamListener {
        final StreamPlayer player;
        private final StreamPlayerListener listener;
        PlayerListenerAdapter(StreamPlayer player, StreamPlayerListener listener) {
            this.player = player;
            this.listener = listener;
        }

        @Override
        public void notifyNoSeek(boolean alsoResetPosition, String resumeFrom)
        {
            listener.resolvedNoSeek(alsoResetPosition, resumeFrom);
        }

        @Override
        public void notifyOsaSeek(boolean osaMayResolveSeekInNativeModes, long newPositionMs, String name)
        {
            listener.resolvedOsaSeek(osaMayResolveSeekInNativeModes, newPositionMs, name);
        }

        @Override
        public void notifyNativeSeek(boolean osaMayResolveSeekInOsaModes, String fullUrl)
        {
            listener.resolvedNativeSeek(osaMayResolveSeekInOsaModes, fullUrl);
        }

        @Override
        public void gotDuration(long milliseconds) { listener.gotNewOnDemandStreamDuration(milliseconds); }

        /**
         * A new wrapper is made on every call, so each URL gets its own playback listener adapter.
         */
        @Override
        public void gotLiveUrl(String contentSelector, long bufferMs, PlaybackListener playbackListener) { listener.gotUrl(contentSelector, bufferMs, new MediaPlaybackListenerAdapter(this, playbackListener)); }
    }
