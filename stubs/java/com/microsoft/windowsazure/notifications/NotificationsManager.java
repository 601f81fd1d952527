package com.microsoft.windowsazure.notifications;

import android.content.Context;

/**
 * Stand-in for Azure Notifications' manager: keeps the app's handler class, to which
 * NotificationsBroadcastReceiver hands each push.
 */
public class NotificationsManager {
    static Class<? extends NotificationsHandler> handlerClass;

    public static void handleNotifications(Context context, String gcmSenderId,
            Class<? extends NotificationsHandler> notificationsHandlerClass) {
        // Azure's manager also registers with GCM using the sender id.
        handlerClass = notificationsHandlerClass;
    }
}
