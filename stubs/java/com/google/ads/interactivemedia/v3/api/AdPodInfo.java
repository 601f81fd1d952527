package com.google.ads.interactivemedia.v3.api;

/**
 * Stand-in for the Google IMA SDK (v3): where an ad stands in its ad break.
 */
public interface AdPodInfo {
    int getTotalAds();

    int getAdPosition();

    int getPodIndex();

    double getMaxDuration();
}
