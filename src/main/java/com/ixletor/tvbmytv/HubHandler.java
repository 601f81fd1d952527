/*
 * Turns incoming push messages into system notifications that open a screen in the app. onReceive
 * stores the context and hands the extras to handlePush. handlePush reads an action and programme
 * or episode ids from the JSON in "Arguments", and the text from "message". It then calls the
 * six-argument sendNotification, which clears earlier notifications, picks the target screen from
 * the action and posts one auto-cancelling notification through the App.me context.
 */
package com.ixletor.tvbmytv;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.microsoft.windowsazure.notifications.NotificationsHandler;
import com.ixletor.tvbmytv.activity.HomeActivity;
import com.ixletor.tvbmytv.activity.ProgrammeDetailActivity;
import com.ixletor.tvbmytv.activity.ProgrammeDetailEpisodeActivity;
import com.ixletor.tvbmytv.activity.TVBActivity;
import com.ixletor.tvbmytv.activity.TVBFragmentActivity;
import com.ixletor.tvbmytv.app.App;
import com.cydara.crc.R;

import java.util.ArrayList;
import java.util.HashMap;

public class HubHandler extends NotificationsHandler {

    /**
     * Read only by the one-argument sendNotification; the notification that opens a screen uses
     * its own fixed id.
     */
    public static final int NOTIFICATION_ID = 1;
    NotificationCompat.Builder builder;
    /**
     * Context from the latest onReceive; the one-argument sendNotification reads it, so it must
     * not run before a push has arrived.
     */
    Context ctx;
    private NotificationManager mNotificationManager;

    @Override
    public void onReceive(Context context, Bundle bundle) {
        Log.e("", "PUSH onReceive");
        ctx = context;
        handlePush(bundle);

    }

    /**
     * Posts a plain notification that opens TVBFragmentActivity under NOTIFICATION_ID, so each
     * call replaces the previous one of this kind.
     */
    private void sendNotification(String msg) {
        mNotificationManager = (NotificationManager)
                ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0,
                new Intent(ctx, TVBFragmentActivity.class), 0);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(ctx)
                        .setSmallIcon(getNotificationIcon())
                        .setContentTitle("Notification Hub Demo")
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(msg))
                        .setContentText(msg);

        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * Static, so one value is shared by every handler instance; setCurActivity replaces it.
     */
    static TVBActivity curActivity = null;

    public static void setCurActivity(TVBActivity _curActivity) {
        curActivity = _curActivity;
    }

    /**
     * Every field starts as an empty string, so anything missing from the push reaches
     * sendNotification as "" rather than null. Example: Arguments
     * [{"Key":"ToProgramme","Value":{"pId":"123"}}] with message "New" gives action ToProgramme,
     * pId 123 and eId "", and the notification opens the programme page for 123.
     */
    public void handlePush(Bundle extras) {
        Log.d("TAG", "handlePush");

        String pageId = "";
        String networkCode = "";
        String pId = "";
        String eId = "";
        String action = "";
        String msg = "";

        for (String key : extras.keySet()) {
            Object value = extras.get(key);

            Log.d("TAG", String.format("%s %s (%s)", key, value.toString(), value.getClass().getName()));
        }

        // "Arguments" is a JSON list whose first entry holds the action ("Key") and its parameters ("Value")
        if (extras.containsKey("Arguments")) {
            try {

                String arg = extras.getString("Arguments");

                Gson gson = new Gson();

                // Parsed into raw HashMap elements, so Gson turns the nested "Value" object into a
                // LinkedTreeMap, which is why it is cast that way below.
                ArrayList<HashMap> hashMaps = gson.fromJson(arg, new TypeToken<ArrayList<HashMap>>() {
                }.getType());

                if (hashMaps != null) {
                    // Only the first entry is read; an empty list throws here and the catch below
                    // leaves every field at its default.
                    HashMap hashMap = hashMaps.get(0);

                    if (hashMap.containsKey("Key")) {
                        action = (String) hashMap.get("Key");
                    }
                    if (hashMap.containsKey("Value")) {
                        LinkedTreeMap hashMapValue = (LinkedTreeMap) hashMap.get("Value");
                        if (hashMapValue != null) {
                            if (hashMapValue.containsKey("pId")) {
                                pId = (String) hashMapValue.get("pId");
                            }
                            if (hashMapValue.containsKey("eId")) {
                                eId = (String) hashMapValue.get("eId");
                            }
                            if (hashMapValue.containsKey("pageId")) {
                                pageId = (String) hashMapValue.get("pageId");
                            }
                            if (hashMapValue.containsKey("networkCode")) {
                                networkCode = (String) hashMapValue.get("networkCode");
                            }

                        }
                    }
                }
            } catch (Exception e) {
                // Parse and cast failures are logged and swallowed; fields set before the failure
                // keep their values and the notification still goes out.
                e.printStackTrace();
            }

        }

        if (extras.containsKey("message")) {
            msg = extras.getString("message");
        }

        try {
            if (curActivity != null) {
            }
            // A push without a non-empty "message" posts nothing, even if Arguments named an
            // action.
            if (!msg.isEmpty()) {
                sendNotification(msg, action, pageId, networkCode, pId, eId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static and based on App.me, so it clears all of this app's notifications without needing a
     * handler instance.
     */
    public static void removeNotification() throws Exception{
        NotificationManager mNotificationManager = (NotificationManager)
                App.me.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();
    }

    /**
     * Posts the tap-through notification. The action is "ToHome" or "ToProgramme" (any case);
     * any other value opens the home screen as "ToHome" does.
     */
    public void sendNotification(String msg, String action, String pageId, String networkCode, String pId, String eId) throws Exception {

        // Clears earlier notifications first so only the newest push stays visible.
        removeNotification();

        NotificationManager mNotificationManager = (NotificationManager)
                App.me.getSystemService(App.NOTIFICATION_SERVICE);

        Intent resultIntent = null;
        if(action.equalsIgnoreCase("ToHome")) {
            resultIntent = new Intent(App.me, HomeActivity.class);
            resultIntent.putExtra("mode", 0);
        }

        if(action.equalsIgnoreCase("ToProgramme")) {
            // An episode id wins over the programme id; with no eId the programme page opens with
            // pId, which may be empty.
            if(eId!=null && eId.length() > 0) {
                resultIntent = new Intent(App.me, ProgrammeDetailEpisodeActivity.class);
                resultIntent.putExtra("targetId", eId);
            } else {
                resultIntent = new Intent(App.me, ProgrammeDetailActivity.class);
                resultIntent.putExtra("targetId", pId);
            }
            resultIntent.putExtra("mode", 0);
        }

        if(resultIntent == null) {
            resultIntent = new Intent(App.me, HomeActivity.class);
            resultIntent.putExtra("mode", 0);
        }

        resultIntent.putExtra("isNotification", true);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an activity; CLEAR_TOP drops activities above an existing copy of the target.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 is shared by every push, so FLAG_CANCEL_CURRENT drops the previous
        // PendingIntent and the new extras take effect.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(App.me, 0, resultIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(App.me)
                        .setSmallIcon(getNotificationIcon()).setLargeIcon(getNotificationLarge())
                        .setContentTitle(App.me.getString(R.string.app_name)).setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true).setContentText(msg);
        mBuilder.setContentIntent(resultPendingIntent);

        // Fixed id 12347, separate from NOTIFICATION_ID, so each new push replaces the last one.
        mNotificationManager.notify(12347, mBuilder.build());
    }


    int getNotificationIcon() {
        // From Lollipop on, the white play-button icon is used; earlier versions show the launcher
        // icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? com.cydara.vod.R.drawable.as_btn_play_white : com.cydara.vod.R.drawable.ic_launcher;
    }

    Bitmap getNotificationLarge() {
        // Assumes the launcher drawable is a BitmapDrawable.
        @SuppressWarnings("deprecation")
        Bitmap bitmap = ((BitmapDrawable) App.me.getResources().getDrawable(com.cydara.vod.R.drawable.ic_launcher)).getBitmap();

        return bitmap;
    }
}
