package com.google.ads.interactivemedia.v3.api;

/**
 * Stand-in for the Google IMA SDK (v3): an ad.
 */
public interface Ad {
    AdPodInfo getAdPodInfo();
}
