package com.google.ads.interactivemedia.v3.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Google IMA SDK (v3) factory. No ad server is reachable: its loader answers
 * every request, on the main thread as a real load would, with a "no ads" error, so the content
 * plays.
 */
public class ImaSdkFactory {

    private static final ImaSdkFactory INSTANCE = new ImaSdkFactory();

    private ImaSdkFactory() {
    }

    public static ImaSdkFactory getInstance() {
        return INSTANCE;
    }

    public ImaSdkSettings createImaSdkSettings() {
        // The language is dropped here; the real settings keep it for the ad UI.
        return new ImaSdkSettings() {
            @Override
            public void setLanguage(String language) {
            }
        };
    }

    public AdDisplayContainer createAdDisplayContainer() {
        // Player and container are dropped, unlike the real container, which holds them for ad
        // playback.
        return new AdDisplayContainer() {
            @Override
            public void setPlayer(VideoAdPlayer player) {
            }

            @Override
            public void setAdContainer(ViewGroup container) {
            }
        };
    }

    public AdsRequest createAdsRequest() {
        // Tag URL, container and progress provider are all dropped; the real request carries them
        // to the loader.
        return new AdsRequest() {
            @Override
            public void setAdTagUrl(String adTagUrl) {
            }

            @Override
            public void setAdDisplayContainer(AdDisplayContainer container) {
            }

            @Override
            public void setContentProgressProvider(ContentProgressProvider provider) {
            }
        };
    }

    public AdsLoader createAdsLoader(Context context, ImaSdkSettings settings) {
        return new NoAdsLoader();
    }

    private static class NoAdsLoader implements AdsLoader {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final List<AdErrorEvent.AdErrorListener> errorListeners = new CopyOnWriteArrayList<>();

        @Override
        public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
            errorListeners.add(listener);
        }

        @Override
        public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) {
            errorListeners.remove(listener);
        }

        /** No ads ever load, so these listeners are never called. */
        @Override
        public void addAdsLoadedListener(AdsLoadedListener listener) {
        }

        @Override
        public void removeAdsLoadedListener(AdsLoadedListener listener) {
        }

        @Override
        public void requestAds(AdsRequest request) {
            // Unlike the real loader, nothing is fetched: each request yields one "No ads" error,
            // posted to the main looper so listeners never run inside requestAds itself.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    final AdError error = new AdError("No ads");
                    AdErrorEvent event = new AdErrorEvent() {
                        @Override
                        public AdError getError() {
                            return error;
                        }
                    };
                    for (AdErrorEvent.AdErrorListener listener : errorListeners) {
                        listener.onAdError(event);
                    }
                }
            });
        }
    }
}
