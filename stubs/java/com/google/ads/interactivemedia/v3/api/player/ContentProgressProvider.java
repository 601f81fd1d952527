package com.google.ads.interactivemedia.v3.api.player;

/**
 * Stand-in for the Google IMA SDK (v3): tells the SDK how far the content has played.
 */
public interface ContentProgressProvider {
    VideoProgressUpdate getContentProgress();
}
