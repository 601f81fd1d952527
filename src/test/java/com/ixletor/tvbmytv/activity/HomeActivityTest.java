/*
 * Runs the home screen in its member-list modes, and through its start-up promotion flow, against
 * the local content servers. Most tests log a member in through
 * ProgrammeDetailEpisodeActivityTest's helpers and build HomeActivity with home(mode). Because
 * lists load asynchronously, they then wait on visible text or on App.me's history with runUntil.
 * Started activities are only recorded, so taps are checked through the recorded intent and the
 * next screen is built from it. The promotion test points ServerLink's static URLs at its own
 * server and restores them and MigrationManager.country in finally. Each start must follow the
 * order start and answerPromotion keep: clear dialogs, set the statics, build, answer, hand back
 * the result.
 */
package com.ixletor.tvbmytv.activity;

import static com.ixletor.tvbmytv.activity.LandingActivityTest.runUntil;
import static com.ixletor.tvbmytv.activity.LandingActivityTest.shownTexts;
import static com.ixletor.tvbmytv.activity.ProgrammeDetailActivityTest.clickText;
import static com.ixletor.tvbmytv.activity.ProgrammeDetailActivityTest.find;
import static com.ixletor.tvbmytv.activity.ProgrammeDetailEpisodeActivityTest.awaitPlaying;
import static com.ixletor.tvbmytv.activity.ProgrammeDetailEpisodeActivityTest.dialogShows;
import static com.ixletor.tvbmytv.activity.ProgrammeDetailEpisodeActivityTest.episode;
import static com.ixletor.tvbmytv.activity.ProgrammeDetailEpisodeActivityTest.logIn;
import static com.ixletor.tvbmytv.activity.ProgrammeDetailEpisodeActivityTest.open;
import static com.ixletor.tvbmytv.activity.ProgrammeDetailEpisodeActivityTest.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cydara.member.app.mytv.activity.MytvMemberActivity;
import com.cydara.vod.R;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.app.ServerLink;
import com.ixletor.tvbmytv.migration.MigrationManager;
import com.ixletor.tvbmytv.migration.MigrationPlayerActivity;
import com.ixletor.tvbmytv.widget.sidemenu.ResideMenu;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

import stubserver.ContentServer;

/**
 * The member's lists as the home screen shows them (favourites, watch history, the
 * continue-watching banner), with the stand-in servers running: the lists come from the member's
 * account in stubs/server/java/stubserver/AccountServer.java (data in
 * stubs/server/data/accounts.json). The new-app promotion the home screen starts, with the
 * promotions and a newer version served by the test.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // Starts the content servers before any test of the class.
        ContentServer.start();
    }

    @Before
    public void device() {
        // Reuses the episode tests' per-test device set-up by calling it on a fresh instance.
        new ProgrammeDetailEpisodeActivityTest().device();
    }

    static ActivityController<HomeActivity> home(int mode) {
        // mode picks the screen: these tests use 0 for home, 3 for favourites and 4 for watch
        // history.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("mode", mode);
        // setup() takes the activity through create, start and resume, so it is on screen when
        // returned.
        return Robolectric.buildActivity(HomeActivity.class, intent).setup();
    }

    /** Long-presses the shown tile that holds the text. */
    static void longPressText(View screen, String text) {
        View found = find(screen, text);
        // The text view itself isn't long-clickable, so this climbs to the tile that handles the
        // long press.
        while (!found.isLongClickable())
            found = (View) found.getParent();
        found.performLongClick();
    }

    @Test
    public void favouritesNeedLoginThenListTheMembersProgrammesAndOneIsRemoved() throws Exception {
        // No member is logged in yet, so favourites send the guest to the member screen.
        HomeActivity guest = home(0).get();
        ResideMenu menu = guest.getMenu();
        menu.openMenu(ResideMenu.DIRECTION_LEFT);
        menu.getMenuItems().get(3).performClick();
        // Advances the main looper clock by a second so work delayed after the tap runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MytvMemberActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        // The e-mail account's favourites hold both programmes checked below.
        logIn(null, "viewer@mail.example", "harbour88");
        final View screen = home(3).get().getWindow().getDecorView();
        assertTrue(runUntil(() -> shownTexts(screen, new ArrayList<String>()).containsAll(List.of("Harbour Lights", "Weekend Walks")), 5));
        // A programme whose run has ended is marked and opens nothing.
        clickText(screen, "Weekend Walks");
        assertTrue(dialogShows(string(R.string.TXT_MSG_Fav_Expired)));
        // Dismisses the expired notice before the long press.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        longPressText(screen, "Harbour Lights");
        // The confirmation names the programme through the string's format argument.
        assertTrue(dialogShows(string(R.string.TXT_MSG_Remove_Fav, "Harbour Lights")));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The removal goes to the server, so its confirmation arrives later.
        assertTrue(runUntil(() -> dialogShows(string(R.string.TXT_FAV_Favorite_Del)), 5));
        // The list reloads without the removed programme and keeps the other.
        assertTrue(runUntil(() -> !shownTexts(screen, new ArrayList<String>()).contains("Harbour Lights")
                && shownTexts(screen, new ArrayList<String>()).contains("Weekend Walks"), 5));
    }

    @Test
    public void historyResumesAtItsSavedTimeAndAPlayedEpisodeJoinsIt() throws Exception {
        logIn(null, "viewer@mail.example", "harbour88");
        HomeActivity history = home(4).get();
        final View screen = history.getWindow().getDecorView();
        assertTrue(runUntil(() -> shownTexts(screen, new ArrayList<String>()).contains("The Tea House"), 5));
        clickText(screen, "The Tea House");
        Intent resume = shadowOf(history).getNextStartedActivity();
        assertEquals("12001", resume.getStringExtra("targetId"));
        // Position in milliseconds as a string extra: 600000 is ten minutes.
        assertEquals("600000", resume.getStringExtra("starttime"));
        ProgrammeDetailEpisodeActivity player = open(resume);
        // awaitPlaying returns the bundle the player started with, where start_time is an int.
        Bundle played = awaitPlaying(player);
        assertEquals(600000, played.getInt("start_time"));
        // The playhead must be at or past the saved time, so the seek took effect.
        assertTrue(player.programmeDetailEpisodePlayerFragment.getPlayer().getPlayer().getPosition() >= 600000);

        // Another episode played and left is recorded; the list then shows it first.
        ActivityController<ProgrammeDetailEpisodeActivity> other = Robolectric.buildActivity(ProgrammeDetailEpisodeActivity.class, episode("11020")).setup();
        awaitPlaying(other.get());
        // Pausing the second player is what records its history entry.
        other.pause();
        assertTrue(runUntil(() -> "11020".equals(App.me.getFirstHistory().video_id), 5));
        // A new history screen reads the updated list.
        final View again = home(4).get().findViewById(R.id.list_view);
        final String landfall = string(R.string.TXT_Episode, "20") + " - Landfall";
        // findViewById returns the first txt_title in the tree, the top row, for example "Episode
        // 20 - Landfall" built through TXT_Episode.
        assertTrue(runUntil(() -> again.findViewById(R.id.txt_title) != null
                && landfall.equals(((TextView) again.findViewById(R.id.txt_title)).getText().toString()), 5));
    }

    @Test
    public void homeOffersToContinueTheLatestEpisodeAfterLogin() throws Exception {
        // Logs in the member whose latest entry is episode 11020.
        logIn("852", "91234567", "lights42");
        ActivityController<HomeActivity> controller = home(0);
        final HomeActivity home = controller.get();
        final View banner = home.findViewById(R.id.layout_home_header);
        // Once the history has synced, the home page coming back from the background (more than
        // a second away, by the wall clock) offers its latest entry.
        assertTrue(runUntil(() -> App.me.getFirstHistory() != null && "11020".equals(App.me.getFirstHistory().video_id), 5));
        controller.pause().stop();
        // Thread.sleep moves the wall clock 1100 ms, past the one-second gap; idling the looper
        // alone wouldn't.
        Thread.sleep(1100);
        controller.restart().resume();
        // The banner shows only after coming back.
        assertTrue(runUntil(() -> shownTexts(banner, new ArrayList<String>()).contains("Harbour Lights"), 3));
        home.findViewById(R.id.text_header_resume).performClick();
        Intent resume = shadowOf(home).getNextStartedActivity();
        assertEquals(ProgrammeDetailEpisodeActivity.class.getName(), resume.getComponent().getClassName());
        assertEquals("11020", resume.getStringExtra("targetId"));
        // 1200000 ms, twenty minutes, is the entry's saved position.
        assertEquals("1200000", resume.getStringExtra("starttime"));
        // Resuming starts the player without finishing home.
        assertFalse(home.isFinishing());
    }

    static String promotion(String location) {
        // One promotion for a location: shown, with later and download buttons, and the same
        // message, video and image in en, tc and sc.
        return "{\"location\":\"" + location + "\",\"mytv_super_installed\":0,\"is_shown\":1,\"show_later_btn\":1,\"show_download_btn\":1,"
                + "\"message_en\":\"Try the new app.\",\"message_tc\":\"Try the new app.\",\"message_sc\":\"Try the new app.\","
                + "\"video_path_en\":\"http://api.streaming.example/vod/promo/auto.m3u8\",\"video_path_tc\":\"http://api.streaming.example/vod/promo/auto.m3u8\","
                + "\"video_path_sc\":\"http://api.streaming.example/vod/promo/auto.m3u8\",\"phone_image_en\":\"http://img.videoapp.example/promo.jpg\","
                + "\"phone_image_tc\":\"http://img.videoapp.example/promo.jpg\",\"phone_image_sc\":\"http://img.videoapp.example/promo.jpg\"}";
    }

    /** A home screen as the process's first, in the country, come from the landing screen (no return from the background). */
    static HomeActivity start(String country) {
        // Clears dialogs recorded by earlier starts.
        ShadowAlertDialog.reset();
        // These are statics that outlive an activity, so each start sets them afresh.
        App.forceNotFromBG = true;
        MigrationManager.country = country;
        MigrationManager.firstLoad = true;
        return home(0).get();
    }

    /** Whether the activity shows the upgrade dialog of the version's reply. */
    static boolean upgradeShows(Activity activity) {
        // getShownDialogs keeps every dialog shown during the test, so this keeps only those still
        // showing, whose wrapped context is this activity and whose message is the version
        // reply's.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing() && ((ContextWrapper) dialog.getContext()).getBaseContext() == activity
                    && "A new version is ready.".equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage())))
                return true;
        return false;
    }

    /** Answers the promotion the home screen started with its "no" button and hands the result back. */
    static void answerPromotion(final HomeActivity home, String no) throws Exception {
        // The promotion is started for a result once the promotions reply arrives.
        assertTrue(runUntil(() -> shadowOf(home).peekNextStartedActivityForResult() != null, 5));
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MigrationPlayerActivity.class.getName(), started.intent.getComponent().getClassName());
        // Built from the recorded intent, since Robolectric doesn't launch it.
        MigrationPlayerActivity promotion = Robolectric.buildActivity(MigrationPlayerActivity.class, started.intent).setup().get();
        TextView button = (TextView) promotion.findViewById(R.id.textNo);
        // The caller states which label the no button must carry.
        assertEquals(no, button.getText().toString());
        button.performClick();
        assertTrue(promotion.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(promotion).getResultCode());
        // The upgrade check must not start within a second while the result is still pending.
        assertFalse(runUntil(() -> upgradeShows(home), 1));
        // Hands the result to home as a return from the promotion would; the upgrade check follows
        // from it.
        shadowOf(home).receiveResult(started.intent, shadowOf(promotion).getResultCode(), shadowOf(promotion).getResultIntent());
        // What the finished promotion started (its task's home, as for a task root) is left out.
        while (shadowOf(home).getNextStartedActivity() != null) ;
        while (shadowOf(home).getNextStartedActivityForResult() != null) ;
    }

    @Test
    public void promotionGoesOnToTheUpgradeCheckAndDontPromptAgainSkipsIt() throws Exception {
        // A local server answers the promotion and version requests so the test controls both
        // replies.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One promotion per country the test starts in.
        server.createContext("/migration", ex -> ContentServer.send(ex, 200, "{\"content\":[" + promotion("HK") + "," + promotion("MO") + "]}"));
        // The regex drops every video_path entry with its trailing comma, leaving an HK promotion
        // with no video.
        server.createContext("/bare", ex -> ContentServer.send(ex, 200, "{\"content\":["
                + promotion("HK").replaceAll("\"video_path_..\":\"[^\"]*\",", "") + "]}"));
        // need_upgrade is true, and the message is the one upgradeShows looks for.
        server.createContext("/version", ex -> ContentServer.send(ex, 200, "{\"need_upgrade\":true,\"version\":\"3.1.0\","
                + "\"url\":\"http://portal.streaming.example/app/phone\",\"message\":\"A new version is ready.\"}"));
        server.start();
        // Saves the statics changed below so finally can restore them.
        String migrations = ServerLink.GET_APP_UPGRADE, versions = ServerLink.CHECK_FORCE_UPDATE, country = MigrationManager.country;
        ServerLink.GET_APP_UPGRADE = "http://127.0.0.1:" + server.getAddress().getPort() + "/migration";
        ServerLink.CHECK_FORCE_UPDATE = "http://127.0.0.1:" + server.getAddress().getPort() + "/version";
        try {
            // A promotion without a video still opens and is answered.
            ServerLink.GET_APP_UPGRADE = "http://127.0.0.1:" + server.getAddress().getPort() + "/bare";
            // This first start only shows that a promotion without video opens and can be
            // answered.
            answerPromotion(start("HK"), string(R.string.TXT_MSG_Later));
            // Back to the promotions with video for the remaining starts.
            ServerLink.GET_APP_UPGRADE = "http://127.0.0.1:" + server.getAddress().getPort() + "/migration";

            final HomeActivity hk = start("HK");
            answerPromotion(hk, string(R.string.TXT_MSG_Later));
            // After later, the upgrade check runs and its dialog shows.
            assertTrue(runUntil(() -> upgradeShows(hk), 5));

            final HomeActivity mo = start("MO");
            // The don't-prompt-again answer is what makes the next MO start skip the promotion.
            answerPromotion(mo, string(R.string.TXT_MSG_Dont_Prompt_Again));
            assertTrue(runUntil(() -> upgradeShows(mo), 5));
            // The next start shows no promotion and goes on to the upgrade check.
            final HomeActivity next = start("MO");
            assertTrue(runUntil(() -> upgradeShows(next), 5));
            // Nothing was started for a result, so no promotion opened.
            assertNull(shadowOf(next).peekNextStartedActivityForResult());
        } finally {
            // Restored even when an assertion fails, so later tests see the app's own URLs.
            ServerLink.GET_APP_UPGRADE = migrations;
            ServerLink.CHECK_FORCE_UPDATE = versions;
            MigrationManager.country = country;
            server.stop(0);
        }
    }
}
