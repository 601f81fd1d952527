package com.microsoft.windowsazure.notifications;

import android.content.Context;

/**
 * Stand-in for Azure Notifications' manager. No push server is reachable, so no message arrives
 * and the handler class is never used.
 */
public class NotificationsManager {

    public static void handleNotifications(Context context, String gcmSenderId,
            Class<? extends NotificationsHandler> notificationsHandlerClass) {
    }
}
