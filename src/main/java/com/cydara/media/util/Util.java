/*
 * Static helpers: a cached device id, a screen-size check, dip conversion and formatting of
 * durations and wall-clock times for display.
 */
package com.cydara.media.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.util.TypedValue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers of the player: device checks and the time texts of the controllers.
 */
public class Util {
    /**
     * Kept across calls; it stays null and is queried again if the system returned null.
     */
    private static String androidDeviceId;

    /** The device's ANDROID_ID, read once and kept. */
    public static String getAndroidDeviceId(Context context) {
        if (androidDeviceId == null) {
            androidDeviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return androidDeviceId;
    }

    /** A large or extra-large screen counts as a tablet. */
    public static boolean isTabletDevice(Context context) {
        // The mask keeps only the size bits, whose values rise from small to extra large, so large
        // and extra large both pass.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int convertDipsToPx(Context context, int dips) {
        // The cast truncates: at density 1.5, 3 dips gives 4.5 and becomes 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips,
                context.getResources().getDisplayMetrics());
    }

    /** A playback time in ms as "mm:ss", or "h:mm:ss" from one hour; negative times count as 0. */
    public static String stringForTime(int timeMs) {
        // Seconds are truncated: 3725000 ms gives hours 1, minutes 2, seconds 5, so "1:02:05",
        // while 65000 ms gives "01:05".
        int totalSeconds = Math.max(timeMs, 0) / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /** A section label of the time-shift bar: a length of time in ms, as stringForTime gives it. */
    public static String stringForSectionTime(Activity activity, int timeMs) {
        // The activity is not used; the text is the same as stringForTime's.
        return stringForTime(timeMs);
    }

    /** A wall-clock time in ms as "HH:mm"; null when there is no time (0 or less). */
    public static String stringForProgramTime(long timeMs) {
        // The pattern is applied in the device's default time zone, and a new formatter is made on
        // every call.
        return timeMs > 0 ? new SimpleDateFormat("HH:mm", Locale.US).format(new Date(timeMs)) : null;
    }

    /** A wall-clock time in ms as "HH:mm:ss"; null when there is no time (0 or less). */
    public static String stringForHHMMSSProgramTime(long timeMs) {
        return timeMs > 0 ? new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(timeMs)) : null;
    }

    /** Today's date as "yyMMdd". */
    public static String stringForyyMMdd() {
        // Two-digit year, month and day of the current time, in the default time zone.
        return new SimpleDateFormat("yyMMdd", Locale.US).format(new Date());
    }
}
