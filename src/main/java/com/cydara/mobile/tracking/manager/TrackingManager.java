/*
 * Sends tracking beacons as HTTP GET requests on a new background thread, so callers never wait
 * for the network. Unless cg is "customImageTag", the advertising id and a cc flag are added to
 * the URL first. The request is retried until it answers 200 or 404 or five tries are used. Any
 * exception silently ends the attempt, and the open connection is disconnected in the finally
 * block. getIdThread reads the Google Play services advertising info and returns null when it
 * cannot.
 */
package com.cydara.mobile.tracking.manager;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class TrackingManager {
	public static void getBeacon(final String url, final Context context, final String cg) {

		new Thread() {
			public void run() {
				HttpURLConnection con = null;
				try {
					int number_of_tries = 0;
					int MAX_RETRY = 5;

					// This is a static setting, so it applies to every HttpURLConnection in the
					// process.
					HttpURLConnection.setFollowRedirects(true);
					// Fetched on the worker thread, because AdvertisingIdClient blocks and refuses
					// to run on the main thread.
					AdvertisingIdClient.Info info = getIdThread(context);

					URL u;
					// matches needs the whole string to match, and the pattern has no special
					// characters, so this is an equality test.
					if (cg.matches("customImageTag")) {
						u = new URL(url);
					} else {
						// Without an advertising id only the consent flag is sent
						u = new URL(url+"&id="+ (info == null ? "&cc=1" : info.getId()+"&cc=0"));

					}

					// Each try opens a fresh connection with no delay between tries. A server
					// answering 500 every time is tried five times.
					while (number_of_tries < MAX_RETRY) {
						number_of_tries++;
						con = (HttpURLConnection) u.openConnection();
						con.addRequestProperty("Content-Type", "image/gif");
						con.setRequestMethod("GET");
						int status = con.getResponseCode();

						// A 404 counts as final, like a success.
						if (status == 200 || status == 404) {
							break;
						}

					}

				} catch (Exception e) {

				} finally {
					if (con != null) {
						con.disconnect();
					}
				}
			}

		}.start();

	}

    /**
     * Returns null on IO errors, when Play services is missing or needs repair, or when called on
     * the main thread.
     */
    public static AdvertisingIdClient.Info getIdThread(Context context) {
        AdvertisingIdClient.Info infoAdvertisingIdClient = null;
        try {
            infoAdvertisingIdClient = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IOException e) {

        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        return infoAdvertisingIdClient;
    }
}
