package com.google.ads.interactivemedia.v3.api;

/**
 * Stand-in for the Google IMA SDK (v3): an event of a playing ad.
 */
public interface AdEvent {

    interface AdEventListener {
        void onAdEvent(AdEvent event);
    }

    /**
     * A subset of the real SDK's event types, which also include COMPLETED and CLICKED.
     */
    enum AdEventType {
        LOADED, STARTED, CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED, PAUSED, RESUMED, ALL_ADS_COMPLETED
    }

    AdEventType getType();

    Ad getAd();
}
