package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' result status.
 */
public class Status {

    private final boolean success;

    public Status(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
