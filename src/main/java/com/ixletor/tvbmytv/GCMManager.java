/*
 * Gets a push registration token once and hands it to regHub. init reads the stored
 * "notificationToken" preference and uses it directly when it is non-empty. Otherwise it registers
 * on a background task that saves the new token before passing it on. The static gcm instance is
 * shared by init and that task.
 */
package com.ixletor.tvbmytv;

import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.app.ServerLink;
import com.garmerel.androidbase.util.Common;

import java.io.IOException;

public class GCMManager {
	
	static GoogleCloudMessaging gcm;
	
	static public void init() {
        gcm = GoogleCloudMessaging.getInstance(App.me);
        
        String notificationToken = App.me.getPref("notificationToken");
		Common.i("notificationToken: " + notificationToken);
        if(notificationToken.isEmpty()) {
        	registerInBackground();
        } else {
        	regHub(notificationToken);
        }
	}
	
	
	private static void registerInBackground() {
        new AsyncTask<Object, Void, Object>() {
            @Override
            protected String doInBackground(Object... params) {
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(App.me);
                    }
                    // register blocks on the network, which is why it runs in doInBackground. On
                    // IOException nothing is saved, so the next init call tries registration
                    // again.
                    String token = gcm.register(ServerLink.GCM_ID);
                    Common.i("notificationToken: " +token);

                    // Persist the token so registration is skipped next time.
                    App.me.savePref("notificationToken", token);
                    regHub(token);
                } catch (IOException ex) {
                }
                return msg;
            }

            @Override
            protected void onPostExecute(Object msg) {
            }
        }.execute(null, null, null);
    }
	
	
	public static void regHub(String gcmToken) {
	}
	
}
