package com.google.ads.interactivemedia.v3.api;

/**
 * Stand-in for the Google IMA SDK (v3): an ad error.
 */
public class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
