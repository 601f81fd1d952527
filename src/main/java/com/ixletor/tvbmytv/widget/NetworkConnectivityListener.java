/*
 * Subclasses NetworkConnectivityManager only to register one handler at construction. The handler
 * is bound to the main looper, so App.onNetworkStatusChanged runs on the main thread even when the
 * listener is built elsewhere, whatever the message carries.
 */
package com.ixletor.tvbmytv.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cydara.media.manager.NetworkConnectivityManager;
import com.ixletor.tvbmytv.app.App;

/**
 * The app-wide connectivity listener: its own NetworkConnectivityManager, so the player's use of
 * the shared instance (which stops it on leaving) does not stop this one. Every connectivity
 * broadcast calls App.onNetworkStatusChanged on the main thread.
 */
public class NetworkConnectivityListener extends NetworkConnectivityManager {

    public NetworkConnectivityListener() {
        registerHandler(0, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                App.onNetworkStatusChanged();
            }
        });
    }
}
