/*
 * Keeps app-wide lifecycle state in static fields so any activity can share it. Pause, stop and
 * resume timestamps decide whether the app went to the background, and a counter of started minus
 * closed activities decides whether it is closed. Callers record pause or stop before recording
 * resume, then call isApplicationBroughtToBackground. A flag picks whether the pause gap or the
 * stop gap is measured.
 */
package com.garmerel.androidbase.activity;

import android.util.Log;

public class UtilActivity
{
    static final String TAG = UtilActivity.class.getSimpleName();

    static long activity_resume_time = 0;
    static long activity_stop_time = 0;
    static long activity_pause_time = 0;
    static int IS_BACKGROUND_LIMIT = 1000;
    static boolean IS_PAUSE_COUNT_AS_BACKGROUND = false;

    /**
     * Count of activities started and not yet closed; zero means closed.
     */
    static int numOfStack = 0;

    public static boolean isApplicationBroughtToBackground()
    {
        // Measures resume minus stop by default, or resume minus pause when the flag is set. For
        // example, a stop at 5000 and a resume at 6500 with the 1000 ms limit gives 1500 > 1000,
        // so the result is true. A gap of exactly the limit returns false, and with no stop
        // recorded the stop time is 0, so any resume counts.
        if ((IS_PAUSE_COUNT_AS_BACKGROUND == false && activity_resume_time - activity_stop_time > IS_BACKGROUND_LIMIT) ||
            (IS_PAUSE_COUNT_AS_BACKGROUND == true && activity_resume_time - activity_pause_time > IS_BACKGROUND_LIMIT)
        ) {
            return true;
        }
        return false;
    }

    /**
     * Limit time in milliseconds before entering background.
     * Default is 1000 ms
     * @param limitTime
     */
    public static void setBackgroundTimeLimit(int limitTime)
    {
        IS_BACKGROUND_LIMIT = limitTime;
    }

    /**
     * Whether Pause Should Count As Background
     * @param isPauseShouldCountAsBackground
     */
    public static void setIsPauseCountAsBackground(boolean isPauseShouldCountAsBackground)
    {
        IS_PAUSE_COUNT_AS_BACKGROUND = isPauseShouldCountAsBackground;
    }

    public static void setActivityPauseTime()
    {
        Log.i(TAG, "setActivityPauseTime");
        activity_pause_time = System.currentTimeMillis();
    }

    public static void setActivityStopTime()
    {
        Log.i(TAG, "setActivityStopTime");
        activity_stop_time = System.currentTimeMillis();
    }

    public static void setActivityResumeTime()
    {
        Log.i(TAG, "setActivityResumeTime");
        activity_resume_time = System.currentTimeMillis();
    }

    public static void startActivity() {
        numOfStack++;
    }

    public static void closeActivity() {
        // The guard keeps the count at zero or above when closes outnumber starts.
        if (numOfStack > 0) {
            numOfStack--;
        }
    }

    public static boolean isAppClosed() {
        return (numOfStack == 0);
    }
}
