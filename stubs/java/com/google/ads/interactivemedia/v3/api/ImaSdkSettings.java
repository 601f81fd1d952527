package com.google.ads.interactivemedia.v3.api;

/**
 * Stand-in for the Google IMA SDK (v3): the SDK settings.
 */
public interface ImaSdkSettings {
    void setLanguage(String language);
}
