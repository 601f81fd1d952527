package com.microsoft.windowsazure.messaging;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for an Azure notification hub. No hub is reachable: register() records the push handle
 * and hands out a registration id of its own, until unregister().
 */
public class NotificationHub {

    private String pnsHandle;
    private String registrationId;

    /**
     * Ignores its arguments, which Azure's class uses to reach the hub.
     */
    public NotificationHub(String notificationHubPath, String connectionString, Context context) {
    }

    public synchronized String register(String pnsHandle) throws Exception {
        if (registrationId == null || !pnsHandle.equals(this.pnsHandle)) {
            this.pnsHandle = pnsHandle;
            registrationId = UUID.randomUUID().toString();
        }
        return registrationId;
    }

    public synchronized void unregister() throws Exception {
        pnsHandle = null;
        registrationId = null;
    }
}
