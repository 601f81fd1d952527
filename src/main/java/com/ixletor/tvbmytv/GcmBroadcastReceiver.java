/*
 * Receives push messages and shows each one as a notification that opens the matching screen.
 * onReceive first runs handlePush, which copies known string extras into locals that default to
 * empty, logs every extra, and calls sendNotification. It then hands the same intent to
 * GcmIntentService under a wake lock. sendNotification clears the app's notifications, picks the
 * target activity from pageId, and posts one notification under a fixed id. The static curActivity
 * is set from outside through setCurActivity.
 */
package com.ixletor.tvbmytv;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.ixletor.tvbmytv.activity.CategoryDetailActivity;
import com.ixletor.tvbmytv.activity.EditorialGroupActivity;
import com.ixletor.tvbmytv.activity.HomeActivity;
import com.ixletor.tvbmytv.activity.ProgrammeDetailActivity;
import com.ixletor.tvbmytv.activity.ProgrammeDetailEpisodeActivity;
import com.ixletor.tvbmytv.activity.TVBActivity;
import com.ixletor.tvbmytv.app.App;
import com.cydara.crc.R;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    private NotificationManager mNotificationManager;

    static String p2pUserId = "";
    static String roomId = "";
    static int mode;
    static TVBActivity curActivity;


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("TAG", "onReceive");

        // handlePush catches exceptions from posting, so a failed notification still lets the
        // service start below.
        handlePush(intent);

        // The received intent, with its extras, is redirected to GcmIntentService instead of
        // building a new one.
        ComponentName comp = new ComponentName(context.getPackageName(),
                GcmIntentService.class.getName());
        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, (intent.setComponent(comp)));
        setResultCode(Activity.RESULT_OK);
    }

    public static void setCurActivity(TVBActivity _curActivity) {
        curActivity = _curActivity;
    }

    public void handlePush(Intent intent) {
        Log.d("TAG", "handlePush");

        Bundle extras = intent.getExtras();

        String msg = "";
        String pageId = "";
        String catPath = "";

        String videoId = "";
        String channelId = "";
        String liveId = "";
        String editorialId = "";
        String progId = "";

        // Logs every extra with its class, including keys this method never reads.
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            Log.d("TAG", String.format("%s %s (%s)", key,
                    value.toString(), value.getClass().getName()));
        }

        if (extras.containsKey("title")) {
            msg = extras.getString("title");
        }

        if (extras.containsKey("pageId")) {
            pageId = extras.getString("pageId");
        }

        if (extras.containsKey("catPath")) {
            catPath = extras.getString("catPath");
        }


        if (extras.containsKey("videoId")) {
            videoId = extras.getString("videoId");
        }

        if (extras.containsKey("channelId")) {
            channelId = extras.getString("channelId");
        }

        if (extras.containsKey("liveId")) {
            liveId = extras.getString("liveId");
        }


        if (extras.containsKey("progId")) {
            progId = extras.getString("progId");
        }


        if (extras.containsKey("editorialId")) {
            editorialId = extras.getString("editorialId");
        }

        try {
        	if(curActivity != null) {
        	}

        	// An absent or empty title falls back to the fixed text on the next branch, so every
        	// push with a pageId produces a visible message.
        	if(!msg.isEmpty()) {
        		sendNotification(msg, pageId, catPath, progId, videoId, channelId, liveId, editorialId);   
        	}
        	else {
				sendNotification("\u4f60\u6709\u65b0\u4fe1\u606f", pageId, catPath, progId, videoId, channelId, liveId, editorialId);
			}
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * cancelAll removes every notification this app has shown, not only the one with the id used
     * below.
     */
    public static void removeNotification() throws Exception {
        NotificationManager mNotificationManager = (NotificationManager)
                App.me.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();
    }

    // Put the message into a notification and post it.
    public void sendNotification(String msg, String pageId, String catPath,
                                 String progId,  String videoId, String channelId, String liveId, String editorialId) throws Exception {

        // Clearing first leaves at most one notification from this app visible after each push.
        removeNotification();

        String titleTxt = msg;

        NotificationManager mNotificationManager = (NotificationManager)
                App.me.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent resultIntent = null;

        // pageId picks the screen to open. Other ids open the home screen; a push without one is
        // a hub push, which HubHandler posts.
        if (pageId.equalsIgnoreCase("1")) {
            resultIntent = new Intent(App.me, HomeActivity.class);
            resultIntent.putExtra("mode", 0);
        }

        if (pageId.equalsIgnoreCase("2")) {
            resultIntent = new Intent(App.me, HomeActivity.class);
            resultIntent.putExtra("mode", 1);

        }

        if (pageId.equalsIgnoreCase("3")) {
            resultIntent = new Intent(App.me, CategoryDetailActivity.class);
            resultIntent.putExtra("targetPath", catPath);
        }

        if (pageId.equalsIgnoreCase("4")) {
            resultIntent = new Intent(App.me, ProgrammeDetailActivity.class);
            resultIntent.putExtra("targetId", progId);
        }

        if (pageId.equalsIgnoreCase("5")) {
            resultIntent = new Intent(App.me, ProgrammeDetailEpisodeActivity.class);
            resultIntent.putExtra("targetId", videoId);
        }

        if (pageId.equalsIgnoreCase("6")) {
            resultIntent = new Intent(App.me, EditorialGroupActivity.class);
            resultIntent.putExtra("targetId", channelId);
        }

        if (pageId.equalsIgnoreCase("9")) {
            resultIntent = new Intent(App.me, EditorialGroupActivity.class);
            resultIntent.putExtra("targetId", editorialId);
        }

        if (pageId.equalsIgnoreCase("10")) {
            resultIntent = new Intent(App.me, HomeActivity.class);
            resultIntent.putExtra("mode", 3);
        }

        // An empty pageId returns without posting, but the earlier cancelAll has already removed
        // the old notification.
        if (resultIntent == null) {
            if (pageId.isEmpty()) {
                return;
            }
            resultIntent = new Intent(App.me, HomeActivity.class);
        }

        resultIntent.putExtra("isNotification", true);

        // setFlags replaces all flags and addFlags adds to them, so NEW_TASK must come second. It
        // is needed because the Intent is started from the application context, not an activity.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // A fixed request code with FLAG_CANCEL_CURRENT replaces the previous PendingIntent, so a
        // tap always delivers the newest extras.
        PendingIntent contentIntent = PendingIntent.getActivity(App.me, 0,
                resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(App.me)
                        .setSmallIcon(com.cydara.vod.R.drawable.ic_launcher)
                        .setContentTitle(App.me.getString(R.string.app_name))
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setAutoCancel(true)

                        .setContentText(titleTxt);

        mBuilder.setContentIntent(contentIntent);
        // A single fixed id means each new push overwrites the notification in place.
        mNotificationManager.notify(12346, mBuilder.build());
    }


}
