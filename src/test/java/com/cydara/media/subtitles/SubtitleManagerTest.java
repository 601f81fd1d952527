/*
 * Checks that SubtitleManager loads a side-loaded subtitle file over HTTP and shows each cue only
 * from its start until just before its end. A loopback server serves the cue text. The player is a
 * NativePlayer whose position comes from a test field. shownAt sets that position, advances the
 * main looper 250 ms, and joins the TextViews in the subtitle layout. After cancelSubtitle,
 * nothing shows.
 */
package com.cydara.media.subtitles;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.cydara.media.player.mediaplayer.NativePlayer;
import com.cydara.media.subtitles.text.SubtitleLayout;
import com.cydara.media.view.controller.impl.SubtitleUIController;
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

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubtitleManagerTest {
    /**
     * A WEBVTT body with two cues. The first runs 1000 to 3500 ms and has an italic tag and two
     * lines. The second has a numeric id and uses the hours-and-comma time form, 3600000 to
     * 3602000 ms. The asserts show the tag stripped and both time forms parsed.
     */
    private static final String SUBTITLES = "WEBVTT\n\n"
            + "00:01.000 --> 00:03.500\n<i>Hello</i>\nworld\n\n"
            + "2\n01:00:00,000 --> 01:00:02,000\nLater\n";

    /**
     * The position the overridden getPosition returns, set by shownAt before each check.
     */
    private int position;
    /**
     * The layout the controller shows cues in; each of its children is a TextView.
     */
    private SubtitleLayout shown;

    private String shownAt(int ms) {
        position = ms;
        // Advancing the looper clock 250 ms lets the manager's pending updates run for the new
        // position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < shown.getChildCount(); i++) {
            // Children are joined with no separator, so "Hello\nworld" in the assert is a line
            // break inside one TextView's text.
            text.append(((TextView) shown.getChildAt(i)).getText());
        }
        return text.toString();
    }

    @Test
    public void sideLoadedCuesShowFromTheirStartUntilTheirEnd() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sub.vtt", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = SUBTITLES.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SubtitleUIController controller = new SubtitleUIController(activity);
        shown = (SubtitleLayout) controller.getContainerView().findViewById(R.id.native_subtitles);
        NativePlayer player = new NativePlayer(activity) {
            @Override
            public int getPosition() {
                return position;
            }
        };
        SubtitleManager manager = new SubtitleManager(player, controller);
        manager.changeSubtitlePath("http://127.0.0.1:" + server.getAddress().getPort() + "/sub.vtt");
        // The download runs off the main thread, so this polls for up to about 500 rounds until
        // the first cue shows at 2000 ms.
        for (int i = 0; i < 500 && shownAt(2000).isEmpty(); i++) {
            Thread.sleep(10);
        }
        server.stop(0);

        assertEquals("Hello\nworld", shownAt(2000));
        // The start is inclusive: 999 shows nothing and 1000 shows the cue. The end is exclusive:
        // 3500 and 3602000 show nothing.
        assertEquals("", shownAt(999));
        assertEquals("Hello\nworld", shownAt(1000));
        assertEquals("", shownAt(3500));
        assertEquals("Later", shownAt(3601999));
        assertEquals("", shownAt(3602000));
        shownAt(1500);
        // Cancelling at 1500, while a cue is showing, must also clear the cue already on screen.
        manager.cancelSubtitle();
        assertEquals("", shownAt(1500));
    }
}
