/*
 * Exercises MediaAPI's heartbeat request against a local HTTP server whose /video/heartbeat
 * handler answers 200 with whatever reply holds. The helper beat sets the reply, sends one
 * request, then polls, idling the main looper between short sleeps, until the listener records a
 * status. The test checks how each answer maps to a HeartBeatStatus and that the callback ran on
 * the main thread.
 */
package com.cydara.media.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaAPITest {
    private HttpServer server;
    private String reply;
    private MediaAPI.HeartBeatStatus received;
    private boolean onMainThread;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which init then receives through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/video/heartbeat", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // reply is read when each request arrives, so every beat call changes what the
                // next request gets back.
                byte[] body = reply.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        MediaAPI.init(false, "127.0.0.1:" + server.getAddress().getPort());
    }

    /** Stops this test's server and gives MediaAPI back the app's host, for the tests after it. */
    @After
    public void stopServer() {
        server.stop(0);
        MediaAPI.init(false, "api.he.broadcaster.example");
    }

    private MediaAPI.HeartBeatStatus beat(String answer) throws InterruptedException {
        reply = answer;
        // received is cleared first so that the wait loop ends only on this request's answer.
        received = null;
        MediaAPI.requestVideoHeartBeat(new MediaAPI.VideoHeartBeatListener() {
            @Override
            public void onReceiveHeartBeat(MediaAPI.HeartBeatStatus status) {
                received = status;
                onMainThread = Looper.myLooper() == Looper.getMainLooper();
            }
        }, "member token", "device-1", 300000);
        // At most 500 tries of 10 ms, about five seconds; idle() runs tasks posted to the main
        // looper, so a listener delivered there can run.
        for (int i = 0; i < 500 && received == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Null when no status arrived within the limit.
        return received;
    }

    @Test
    public void heartbeatAnswerReachesTheListenerAsAStatusOnTheMainThread() throws Exception {
        assertEquals(MediaAPI.HeartBeatStatus.USAGE_EXCEED_LIMIT, beat("{\"status\":\"USAGE_EXCEED_LIMIT\"}"));
        assertTrue(onMainThread);
        assertEquals(MediaAPI.HeartBeatStatus.OK, beat("{\"status\":\"OK\"}"));
        // An answer the player does not know, or no answer, keeps the video playing.
        assertEquals(MediaAPI.HeartBeatStatus.UNKNOWN, beat("{\"status\":\"LATER\"}"));
        assertEquals(MediaAPI.HeartBeatStatus.UNKNOWN, beat("not json"));
        // With the server stopped the request cannot connect, and the expected status is still
        // UNKNOWN.
        server.stop(0);
        assertEquals(MediaAPI.HeartBeatStatus.UNKNOWN, beat("{\"status\":\"KICK_OUT\"}"));
    }
}
