/*
 * Sends each heartbeat over HttpURLConnection on a new thread, maps the JSON answer to a
 * HeartBeatStatus and hands it back on the main thread. Scheme and host come from static fields
 * that init sets, so init must run before the first heartbeat. Every failure, from connecting to
 * parsing, becomes UNKNOWN and is never thrown to the caller.
 */
package com.cydara.media.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Client of the media API host. Its one call is the concurrent-view heartbeat the players send
 * while a paid video plays:
 * GET {scheme}://{host}/video/heartbeat?token=..&uuid=..&interval=.. answers
 * {"status":"OK"|"KICK_OUT"|"USAGE_EXCEED_LIMIT"}. Any other answer or a failed request is
 * UNKNOWN, and the player keeps playing.
 */
public class MediaAPI {
    private static final String TAG = "MediaAPI";

    public enum HeartBeatStatus {
        OK,
        KICK_OUT,
        USAGE_EXCEED_LIMIT,
        UNKNOWN
    }

    public interface VideoHeartBeatListener {
        void onReceiveHeartBeat(HeartBeatStatus status);
    }

    private static boolean useHttps = false;
    private static String host = null;
    /**
     * Bound to the main looper when the class loads, so answers land on the UI thread whichever
     * thread sends the request.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void init(boolean isHttps, String apiHost) {
        useHttps = isHttps;
        host = apiHost;
    }

    /**
     * Sends one heartbeat off the calling thread; the listener is called on the main thread,
     * since it may tear down the player's views.
     */
    public static void requestVideoHeartBeat(final VideoHeartBeatListener listener, final String memberToken,
                                             final String uuid, final int interval) {
        // Each call starts its own thread, so overlapping calls run in parallel and their answers
        // can arrive in either order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HeartBeatStatus status = getHeartBeatStatus(memberToken, uuid, interval);
                // With no listener the request is still sent, but its status is dropped.
                if (listener != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onReceiveHeartBeat(status);
                        }
                    });
                }
            }
        }).start();
    }

    static HeartBeatStatus getHeartBeatStatus(String memberToken, String uuid, int interval) {
        HttpURLConnection connection = null;
        try {
            // A null token or uuid is sent as an empty parameter; both values are form-encoded, so
            // a space goes out as '+'.
            URL url = new URL((useHttps ? "https://" : "http://") + host + "/video/heartbeat?token="
                    + URLEncoder.encode(memberToken == null ? "" : memberToken, "UTF-8")
                    + "&uuid=" + URLEncoder.encode(uuid == null ? "" : uuid, "UTF-8")
                    + "&interval=" + interval);
            connection = (HttpURLConnection) url.openConnection();
            // Connecting and each read may wait up to 30 s before throwing, which then yields
            // UNKNOWN.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return HeartBeatStatus.UNKNOWN;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // valueOf is case-sensitive and throws IllegalArgumentException for any status outside
            // the enum, and getString throws for a missing key; the catch turns both into UNKNOWN.
            return HeartBeatStatus.valueOf(new JSONObject(body.toString("UTF-8")).getString("status"));
        } catch (Exception e) {
            Log.e(TAG, "requestVideoHeartBeat: " + e);
            return HeartBeatStatus.UNKNOWN;
        } finally {
            // Runs on every path, including the early return for a non-200 answer.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
