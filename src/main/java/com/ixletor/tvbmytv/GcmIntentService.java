/*
 * Runs each push intent on the IntentService worker thread, logs its extras at debug level and
 * ends the wakeful start.
 */
package com.ixletor.tvbmytv;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

/**
 * Target of GcmBroadcastReceiver's wakeful start. The receiver has already posted the push's
 * notification, so this service only releases the wake lock the receiver took.
 */
public class GcmIntentService extends IntentService {

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("TAG", "GcmIntentService " + intent.getExtras());
        // Must run for every intent, or the wake lock the receiver took stays held.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
}
