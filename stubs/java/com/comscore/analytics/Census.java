package com.comscore.analytics;

import android.content.Context;

/**
 * Stand-in for comScore's Census: no measurement server is reachable, so nothing is sent.
 */
public class Census {

    private static final Census INSTANCE = new Census();

    public static Census getInstance() {
        return INSTANCE;
    }

    public void notifyStart(Context context, String customerId, String publisherSecret) {
    }
}
