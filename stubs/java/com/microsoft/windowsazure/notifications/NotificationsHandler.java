package com.microsoft.windowsazure.notifications;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for Azure Notifications' handler: the app's subclass gets the pushed messages.
 */
public abstract class NotificationsHandler {

    public void onReceive(Context context, Bundle bundle) {
    }
}
