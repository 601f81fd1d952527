package com.microsoft.windowsazure.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for Azure Notifications' receiver, which the app declares in its manifest for GCM
 * pushes: hands each push's extras to a new instance of the handler class that
 * NotificationsManager.handleNotifications kept; before that, pushes are dropped.
 */
public class NotificationsBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NotificationsManager.handlerClass == null)
            return;
        try {
            NotificationsManager.handlerClass.newInstance().onReceive(context, intent.getExtras());
        } catch (Exception e) {
            Log.e("NotificationsBroadcastReceiver", "cannot make " + NotificationsManager.handlerClass, e);
        }
    }
}
