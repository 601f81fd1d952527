package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/**
 * Stand-in for Fabric: the kits are not started, nothing is reported.
 */
public class Fabric {

    /**
     * Returns nothing; Fabric's with returns the Fabric instance.
     */
    public static void with(Context context, Crashlytics... kits) {
    }
}
