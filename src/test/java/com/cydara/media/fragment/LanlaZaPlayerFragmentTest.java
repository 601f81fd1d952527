/*
 * Checks that a heartbeat answered with KICK_OUT stops a paid video. A loopback HTTP server
 * answers every heartbeat with that status and records the query the fragment sent. MediaAPI is
 * pointed at that server for the run and reset afterwards. The fragment is attached with heartbeat
 * arguments, and the main looper is advanced until the listener reports the kick-out action. The
 * test then checks that the player is gone and the surface is hidden.
 */
package com.cydara.media.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cydara.media.api.MediaAPI;
import com.cydara.media.enums.VideoPlayerAction;
import com.cydara.mediaplayer.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LanlaZaPlayerFragmentTest {
    /**
     * Collects each action type the fragment reports, so the polling loop and the asserts can look
     * for HEART_BEAT_KICK_OUT.
     */
    private final List<Object> actions = new ArrayList<Object>();
    /**
     * Written on the server's handler thread and read on the test thread only after the server has
     * stopped.
     */
    private String heartbeatQuery;

    @Test
    public void kickOutHeartbeatStopsThePaidVideo() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/video/heartbeat", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                heartbeatQuery = exchange.getRequestURI().getQuery();
                byte[] body = "{\"status\":\"KICK_OUT\"}".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        // Every MediaAPI request now goes to the loopback server, so the heartbeat never leaves
        // the machine.
        MediaAPI.init(false, "127.0.0.1:" + server.getAddress().getPort());

        LanlaZaPlayerFragment fragment = new LanlaZaPlayerFragment(new BaseVideoPlayerFragment.TvbPlayerLifeCycleListener() {
            public void onTvbPlayerChangeStatus(BaseVideoPlayerFragment.PlayerStatus status, Object... extras) {
            }

            public void onTvbPlayerAction(BaseVideoPlayerFragment.PlayerAction type, Object... extras) {
                actions.add(type);
            }

            public void onTvbPlayerShareToSocialNetwork(Object... extras) {
            }

            public void onTvbPlayerError(BaseVideoPlayerFragment.PlayerStatus status, Object... extras) {
            }
        }, null);
        Bundle bundle = new Bundle();
        bundle.putString("video_path", "http://video.streaming.example/episode.m3u8");
        // The heartbeat only runs with heartbeat_enable set, and the token and uuid below must
        // appear in its query.
        bundle.putBoolean("heartbeat_enable", true);
        bundle.putString("member_token", "token-1");
        bundle.putString("uuid", "device-1");
        fragment.setArguments(bundle);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its view exists before the looper is driven
        // and fragment.getView() is not null later.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // No ad is found, so the main video plays, and its heartbeat is answered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Polls for at most 500 × 10 ms, so about 5 s. Each pass idles the main looper so replies
        // posted from the network thread get delivered.
        for (int i = 0; i < 500 && !actions.contains(VideoPlayerAction.HEART_BEAT_KICK_OUT); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop(0);
        // Resets MediaAPI to a non-loopback host, so later tests in the same JVM do not reach the
        // stopped server.
        MediaAPI.init(false, "api.he.broadcaster.example");

        // The query must match exactly, including the order token, uuid, interval.
        assertEquals("token=token-1&uuid=device-1&interval=300000", heartbeatQuery);
        assertTrue(actions.contains(VideoPlayerAction.HEART_BEAT_KICK_OUT));
        // After the kick-out the fragment has released its player, and the video surface is set to
        // GONE.
        assertNull(fragment.getPlayer());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.surface).getVisibility());
    }
}
