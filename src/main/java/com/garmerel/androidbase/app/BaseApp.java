/*
 * Application subclass that stores itself in the static me when created, so static helpers can
 * convert dp to pixels and read the screen size without a Context. It also reads and writes string
 * preferences in a private file named by APP_NAME.
 */
package com.garmerel.androidbase.app;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * Application base: keeps the running instance in "me" for the static screen helpers.
 */
public class BaseApp extends Application
{
    public static BaseApp me;

    /**
     * Name of the private preferences file used by savePref/getPref.
     */
    public static String APP_NAME = "BaseApp";

    @Override
    public void onCreate()
    {
        super.onCreate();
        // The static helpers dereference me, so calling them before this line runs throws
        // NullPointerException.
        me = this;
    }

    public static int dpToPx(int dp)
    {
        // e.g. 16 dp at density 2.75 is 44, at 1.5 is 24, and at 1.33 gives 21.28, which
        // Math.round makes 21.
        return Math.round(dp * me.getResources().getDisplayMetrics().density);
    }

    /**
     * Current width in pixels; it follows the orientation.
     */
    public static int screenWidth()
    {
        return me.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenHeight()
    {
        // Height in pixels; it swaps with the width when the screen rotates.
        return me.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The locale the resources are configured with.
     */
    public Locale getCurLang()
    {
        return getResources().getConfiguration().locale;
    }

    public void savePref(String pref, String value)
    {
        // commit writes synchronously on the calling thread and returns only after the write.
        getSharedPreferences(APP_NAME, Activity.MODE_PRIVATE).edit().putString(pref, value).commit();
    }

    /**
     * Returns "" for a missing key.
     */
    public String getPref(String pref)
    {
        SharedPreferences settings = getSharedPreferences(APP_NAME, Activity.MODE_PRIVATE);
        return settings.getString(pref, "");
    }
}
