package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Google Play services' pending result: the result is handed to the callback on the
 * main thread.
 */
public interface PendingResult<R> {
    void setResultCallback(ResultCallback<R> callback, long maxTime, TimeUnit timeUnit);
}
