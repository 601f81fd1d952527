/*
 * Logs through android.util.Log under one shared tag. Each message is prefixed with "", so a null
 * message logs as "null" and does not throw.
 */
package com.garmerel.androidbase.util;

import android.util.Log;

/**
 * Logging helpers under one tag.
 */
public class Common
{
    public static String TAG = "androidbase";

    public static void e(String msg)
    {
        Log.e(TAG, "" + msg);
    }

    public static void e(Exception ex)
    {
        // ex.getMessage() may be null, and concatenation turns it into "null"; the stack trace is
        // still logged through ex.
        Log.e(TAG, "" + ex.getMessage(), ex);
    }

    public static void i(String msg)
    {
        Log.i(TAG, "" + msg);
    }
}
