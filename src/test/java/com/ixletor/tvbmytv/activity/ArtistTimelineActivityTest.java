/*
 * Drives the home screen's actors shortcut and the artist timeline it opens, under Robolectric and
 * against ContentServer. The first test taps the shortcut and waits for the list. It then taps an
 * actor and builds the timeline from the intent the home screen recorded. The second test points
 * ServerLink.GET_ACTORS at a host that cannot resolve, then checks that the pull-to-refresh
 * spinner has stopped and that a new pull can be fired.
 */
package com.ixletor.tvbmytv.activity;

import static com.ixletor.tvbmytv.activity.LandingActivityTest.runUntil;
import static com.ixletor.tvbmytv.activity.LandingActivityTest.shownTexts;
import static com.ixletor.tvbmytv.activity.ProgrammeDetailActivityTest.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.cydara.vod.R;
import com.ixletor.tvbmytv.app.ServerLink;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stubserver.ContentServer;

/**
 * The home screen's actors shortcut lists the actors of the stand-in data; tapping one opens the
 * artist's timeline: the programmes the artist is cast in, newest year first.
 */
@RunWith(RobolectricTestRunner.class)
public class ArtistTimelineActivityTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // Started once for the class, because every screen built below loads its lists from these
        // servers.
        ContentServer.start();
    }

    @Test
    public void actorOpensTheirProgrammesByYear() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("mode", 0);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        HomeActivity home = controller.get();
        home.findViewById(R.id.text_male).performClick();
        final View screen = home.getWindow().getDecorView();
        // The list fills in asynchronously, so the texts are read only after the first expected
        // actor appears. This avoids asserting on a half-filled list.
        assertTrue(runUntil(() -> shownTexts(screen, new ArrayList<String>()).contains("Kit Fung"), 5));
        List<String> texts = shownTexts(screen, new ArrayList<String>());
        assertTrue(texts.toString(), texts.contains("Sam Tong"));
        assertFalse(texts.toString(), texts.contains("Vivian Lo"));

        clickText(screen, "Kit Fung");
        // performClick only records the start request. The test takes that intent and builds the
        // timeline activity itself.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ArtistTimelineActivity.class.getName(), next.getComponent().getClassName());
        final View timeline = Robolectric.buildActivity(ArtistTimelineActivity.class, next).setup().get().getWindow().getDecorView();
        assertTrue(runUntil(() -> shownTexts(timeline, new ArrayList<String>()).contains("The Tea House"), 5));
        texts = shownTexts(timeline, new ArrayList<String>());
        assertTrue(texts.toString(), texts.contains("Kit Fung"));
        // indexOf on the shown texts gives screen order. The expected order is year 2017, its
        // programme, then 2016 and its programme, so years run newest first with each programme
        // under its year.
        assertTrue(texts.toString(), texts.indexOf("2017") < texts.indexOf("Court of Appeal")
                && texts.indexOf("Court of Appeal") < texts.indexOf("2016") && texts.indexOf("2016") < texts.indexOf("The Tea House"));
        // Programmes the actor is not cast in must not appear on the timeline.
        assertFalse(texts.toString(), texts.contains("Harbour Lights") || texts.contains("Weekend Walks"));

        // The system re-creates the screen with the artist list in it, as after a configuration
        // change.
        controller.recreate();
    }

    @Test
    public void aFailedArtistListStopsItsSpinnerAndCanBePulledAgain() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("mode", 0);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // GET_ACTORS is a static field, so its value is saved here and restored in finally.
        // Otherwise later tests in the same JVM would also hit the bad host.
        String actors = ServerLink.GET_ACTORS;
        // A host that the stand-ins' hosts file does not name fails at once.
        ServerLink.GET_ACTORS = "http://unknown.example/actors";
        try {
            home.findViewById(R.id.text_male).performClick();
            // The failure shows up only as a log line naming the host, so the wait is on the log.
            assertTrue(runUntil(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("unknown.example")), 5));
            // A condition that never holds makes runUntil use its whole limit. This gives the
            // failure's queued callbacks time to run before the spinner is read.
            runUntil(() -> false, 1);
            SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.nrv_swipe_refresh);
            assertFalse(swipe.isRefreshing());
            // SwipeRefreshLayout keeps its listener in the private mListener, so it is read by
            // reflection and fired directly, as a pull would. The test passes if this second
            // request does not throw.
            ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        } finally {
            ServerLink.GET_ACTORS = actors;
        }
    }
}
