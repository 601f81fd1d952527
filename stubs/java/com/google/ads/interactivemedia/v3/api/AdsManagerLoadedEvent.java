package com.google.ads.interactivemedia.v3.api;

/**
 * Stand-in for the Google IMA SDK (v3): the event of loaded ads.
 */
public interface AdsManagerLoadedEvent {
    AdsManager getAdsManager();
}
