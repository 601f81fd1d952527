package com.google.ads.interactivemedia.v3.api;

/**
 * Stand-in for the Google IMA SDK (v3): the event of an ad error.
 */
public interface AdErrorEvent {

    interface AdErrorListener {
        void onAdError(AdErrorEvent event);
    }

    AdError getError();
}
