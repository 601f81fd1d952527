/*
 * Reads device facts: the physical screen diagonal in inches, from display metrics, and the
 * Settings.Secure Android id.
 */
package com.cydara.mobile.tracking.util;

import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

public class DeviceUtil {
    public static double getScreenSize(Context c) {
        try {
            DisplayMetrics dm = c.getResources().getDisplayMetrics();
            // Dividing pixels by dpi gives inches. For example, 1080/400 = 2.7 and 1920/400 = 4.8
            // give a diagonal of sqrt(7.29 + 23.04) ≈ 5.51.
            float x = dm.widthPixels / dm.xdpi;
            float y = dm.heightPixels / dm.ydpi;
            return Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
        } catch (Throwable t) {
            Log.d(DeviceUtil.class.getSimpleName(), "Failed to compute screen size", t);
            return 0;
        }
    }

    public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
