/*
 * Exercises the episode screen under Robolectric against ContentServer. It covers playback from
 * the programme page, the panel for an unentitled episode, coin purchases, a shared link's
 * preview, a lapsed pass, the Wi-Fi-only prompt, a heartbeat kick-out and the episode header's
 * language. Before each test, device() sets the device identity, logs any member out and sets a
 * Wi-Fi connection, so a test starts as a guest on Wi-Fi unless it logs in or changes the network
 * itself. Tests open the screen from an intent and then either wait with awaitPlaying and read the
 * Bundle handed to the player, or wait with dialogShows for an alert and press its positive
 * button.
 */
package com.ixletor.tvbmytv.activity;

import static com.ixletor.tvbmytv.activity.LandingActivityTest.runUntil;
import static com.ixletor.tvbmytv.activity.LandingActivityTest.shownTexts;
import static com.ixletor.tvbmytv.activity.ProgrammeDetailActivityTest.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cydara.media.api.MediaAPI;
import com.cydara.member.api.TvbMembershipAuthApi;
import com.cydara.member.api.dataobject.UserInfoResult;
import com.cydara.vod.R;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.fragment.ProgrammeDetailEpisodePlayerFragment;
import com.ixletor.tvbmytv.listrow.ProgrammeEpisodeHeaderRow;
import com.ixletor.tvbmytv.model.ProgrammeVideo;
import com.ixletor.tvbmytv.util.UtilLang;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Locale;

import stubserver.ContentServer;

/**
 * The episode screen as the programme page, a shared link and the purchase menu reach it, with the
 * stand-in servers running: video data, pooled status and the video path from
 * stubs/server/java/stubserver/ProgrammeServer.java, coin purchases on its payment host, and the
 * NexPlayer stand-in playing the path it gets.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgrammeDetailEpisodeActivityTest {

    @BeforeClass
    public static void startServers() throws Exception {
        ContentServer.start();
    }

    /**
     * The host as a device on Wi-Fi has it: an ANDROID_ID in the secure settings and a Wi-Fi
     * network; and a fresh process, whose in-memory history and favourites (static, so kept by
     * the test JVM) are empty.
     */
    @Before
    public void device() {
        // Reuses the landing test's device setup. The logout then clears any member an earlier
        // test left in App.me, which is static and so outlives each test.
        new LandingActivityTest().device();
        App.me.logout();
        Application app = RuntimeEnvironment.getApplication();
        // A connected Wi-Fi network by default; the Wi-Fi-only test replaces it with a mobile one
        // after this runs.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    static ProgrammeDetailEpisodeActivity open(Intent intent) {
        return Robolectric.buildActivity(ProgrammeDetailEpisodeActivity.class, intent).setup().get();
    }

    static Intent episode(String videoId) {
        // Only the video id is passed, as targetId.
        return new Intent(RuntimeEnvironment.getApplication(), ProgrammeDetailEpisodeActivity.class).putExtra("targetId", videoId);
    }

    /** Waits until the screen's player plays, and returns the bundle the player was given. */
    static Bundle awaitPlaying(ProgrammeDetailEpisodeActivity screen) throws Exception {
        // The fragment field is read once. The player inside it appears later, so the condition
        // below checks each level for null before asking isPlaying.
        final ProgrammeDetailEpisodePlayerFragment fragment = screen.programmeDetailEpisodePlayerFragment;
        // Polls for up to 15 s; the assertion fails if the player has not started by then.
        assertTrue(runUntil(() -> fragment.getPlayer() != null && fragment.getPlayer().getPlayer() != null
                && fragment.getPlayer().getPlayer().isPlaying(), 15));
        // These are the arguments the player was created with, so video_path, subtitle, start_time
        // and the rest can be checked without reaching into the player.
        return fragment.getPlayer().getArguments();
    }

    /** The latest intent the activity started for the class (a root screen also opens home as it finishes). */
    static Intent started(android.app.Activity activity, Class<?> target) {
        // Pops the recorded intents in the order getNextStartedActivity gives them and returns the
        // first one for the target class. Intents for other classes are consumed and dropped, and
        // null is returned when none match.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; )
            if (intent.getComponent().getClassName().equals(target.getName()))
                return intent;
        return null;
    }

    static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    static boolean dialogShows(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only the latest alert is checked. String.valueOf turns a null message into "null", so a
        // dialog without a message never matches real text.
        return dialog != null && dialog.isShowing() && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
    }

    /** Logs the member in through the app's member API: by mobile number, or by e-mail when the area code is null. */
    static void logIn(String areaCode, String login, String password) throws Exception {
        // A one-element array lets the lambda set the flag, because a lambda can capture only
        // effectively final locals.
        final boolean[] done = new boolean[1];
        TvbMembershipAuthApi.OnCompleteHandler<UserInfoResult> handler = (result, status) -> done[0] = true;
        if (areaCode == null)
            TvbMembershipAuthApi.requestLoginByEmail(RuntimeEnvironment.getApplication(), handler, login, password);
        else
            TvbMembershipAuthApi.requestLoginByMobile(RuntimeEnvironment.getApplication(), handler, areaCode, login, password);
        // The handler fires whatever the outcome, so success is checked separately on the next
        // line; a refused login fails the test there.
        assertTrue(runUntil(() -> done[0], 10));
        assertTrue(TvbMembershipAuthApi.isLoggedIn());
    }

    @Test
    public void episodePlaysFromProgrammePageWithSubtitlesAndStartTime() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgrammeDetailActivity.class).putExtra("targetId", "101");
        ProgrammeDetailActivity page = Robolectric.buildActivity(ProgrammeDetailActivity.class, intent).setup().get();
        final View pageView = page.getWindow().getDecorView();
        assertTrue(runUntil(() -> shownTexts(pageView, new ArrayList<String>()).contains("Landfall"), 5));
        // Tapping the episode image records the start of the episode screen; the intent is then
        // taken from the shadow and opened by hand.
        pageView.findViewById(R.id.img_episode).performClick();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(ProgrammeDetailEpisodeActivity.class.getName(), started.getComponent().getClassName());

        ProgrammeDetailEpisodeActivity screen = open(started);
        Bundle played = awaitPlaying(screen);
        assertEquals("http://api.streaming.example/vod/11020/auto_Cantonese.m3u8", played.getString("video_path"));
        assertEquals("http://api.streaming.example/vod/11020/tc.vtt", played.getString("subtitle"));
        assertEquals(string(R.string.TXT_Traditional_Chinese), played.getString("default_subtitle"));
        // No saved progress: the episode starts where its opening ends, 90 s in.
        assertEquals(90000, played.getInt("start_time"));
        // A position of at least 90000 shows the player actually sought to start_time, not just
        // received it.
        assertTrue(screen.programmeDetailEpisodePlayerFragment.getPlayer().getPlayer().getPosition() >= 90000);
        assertEquals(1, played.getParcelableArrayList("chapter_mark_list").size());
        // Heartbeats are off while a guest plays this episode; the member's purchased episode
        // below has them on.
        assertFalse(played.getBoolean("heartbeat_enable"));
        assertTrue(shownTexts(screen.getWindow().getDecorView(), new ArrayList<String>()).contains("The bridge opens."));
    }

    @Test
    public void unentitledEpisodeShowsPanelAndBuyingAsGuestAsksForLogin() throws Exception {
        final ProgrammeDetailEpisodeActivity screen = open(episode("11001"));
        final View panel = screen.findViewById(R.id.layout_nontitled);
        // Waits for the not-entitled panel; no player is created while it shows.
        assertTrue(runUntil(panel::isShown, 10));
        assertEquals(null, screen.programmeDetailEpisodePlayerFragment.getPlayer());
        TextView buy = (TextView) screen.findViewById(R.id.txt_buy_now);
        assertEquals(string(R.string.TXT_MSG_Buy_Confirm, 30), buy.getText().toString());
        buy.performClick();
        // Advancing the main looper by a second runs delayed work, such as the purchase menu
        // appearing, before it is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The menu option carries the same confirm text as the buy button, so the search is
        // limited to the menu layout to click the option, not the button.
        clickText(screen.findViewById(R.id.layout_buy_method_background), string(R.string.TXT_MSG_Buy_Confirm, 30));
        // Confirming as a guest leads to the login screen instead of a purchase.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LandingActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isLogin", false));
    }

    @Test
    public void memberBuysPassWithCoinsAndEpisodePlaysButShortBalanceIsRefused() throws Exception {
        // Logged in first, so the same steps now end in a purchase rather than login.
        logIn(null, "buyer@mail.example", "ferry2017");
        final ProgrammeDetailEpisodeActivity screen = open(episode("11001"));
        final View panel = screen.findViewById(R.id.layout_nontitled);
        assertTrue(runUntil(panel::isShown, 10));
        screen.findViewById(R.id.txt_buy_now).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        clickText(screen.findViewById(R.id.layout_buy_method_background), string(R.string.TXT_MSG_Buy_Confirm, 30));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 30 of the member's 40 coins pay for the pass; the episode then plays.
        assertTrue(runUntil(() -> dialogShows("Harbour Lights Pass - (C1000030001)"), 10));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Bundle played = awaitPlaying(screen);
        assertEquals("http://api.streaming.example/vod/11001/auto_Cantonese.m3u8", played.getString("video_path"));
        // Heartbeats are on for the member's paid playback, unlike the guest playback in the first
        // test.
        assertTrue(played.getBoolean("heartbeat_enable"));
        assertFalse(panel.isShown());

        // The variety pass costs 25; 10 coins are left.
        final ProgrammeDetailEpisodeActivity other = open(episode("20101"));
        // The method reference binds to this screen's panel view at once, and runUntil then polls
        // its isShown.
        assertTrue(runUntil(other.findViewById(R.id.layout_nontitled)::isShown, 10));
        other.findViewById(R.id.txt_buy_now).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        clickText(other.findViewById(R.id.layout_buy_method_background), string(R.string.TXT_MSG_Buy_Confirm, 25));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 40 − 30 leaves 10 coins, fewer than the pass's 25, so the purchase is refused and no
        // player is created.
        assertTrue(runUntil(() -> dialogShows("Not enough coins: Variety Pass costs 25, the balance is 10."), 10));
        assertEquals(null, other.programmeDetailEpisodePlayerFragment.getPlayer());
    }

    @Test
    public void sharedLinkPlaysOneMinutePreviewThenOffersTheWholeEpisode() throws Exception {
        // The shared link's extras go to the home screen, which forwards them to the episode
        // screen with isShare kept.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("mode", 0)
                .putExtra("type", "vod").putExtra("programme", "101").putExtra("video", "11020").putExtra("isShare", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, link).setup().get();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ProgrammeDetailEpisodeActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isShare", false));

        final ProgrammeDetailEpisodeActivity screen = open(started);
        Bundle played = awaitPlaying(screen);
        assertTrue(played.getBoolean("preview"));
        // The preview starts at the 90 s mark where the opening ends and runs one minute, so the
        // duration is 90000 + 60000 = 150000 ms.
        assertEquals(90000 + 60000, played.getInt("duration"));
        // At the preview's end, 60 s after its start, the player stops and offers the whole
        // episode, which opens again from the minute mark.
        String offer = string(R.string.TXT_Shared_Video_Playback_Completed_Continue);
        // Up to 300 rounds, each a real 20 ms sleep plus a one-second advance of the main looper.
        // The sleep gives off-main-thread work time to progress, and the advance moves main-thread
        // time past the preview's end.
        for (int i = 0; i < 300 && !dialogShows(offer); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(dialogShows(offer));
        assertFalse(screen.programmeDetailEpisodePlayerFragment.getPlayer().getPlayer().isPlaying());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting the offer opens the episode screen again, so the matching intent is picked out
        // from those recorded.
        Intent whole = started(screen, ProgrammeDetailEpisodeActivity.class);
        assertEquals("11020", whole.getStringExtra("targetId"));
        // starttime is a String extra holding 60000 ms, the one-minute mark.
        assertEquals("60000", whole.getStringExtra("starttime"));
        assertFalse(whole.getBooleanExtra("isShare", false));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void lapsedPassGetsTheExpiredMessageAndNoPlayer() throws Exception {
        logIn(null, "viewer@mail.example", "harbour88");
        ProgrammeDetailEpisodeActivity screen = open(episode("20101"));
        // The expected text is the expired message formatted with 11005; the wait is for that
        // exact string.
        String expired = string(R.string.TXT_MSG_VDO_ERROR_4, "11005");
        assertTrue(runUntil(() -> dialogShows(expired), 10));
        assertEquals(null, screen.programmeDetailEpisodePlayerFragment.getPlayer());
    }

    @Test
    public void wifiOnlyOnMobileDataAsksAndPlaysOnceAllowed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Replaces device()'s Wi-Fi with a mobile connection, so the app's Wi-Fi-only setting
        // triggers the prompt.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        ProgrammeDetailEpisodeActivity screen = open(episode("11020"));
        assertTrue(runUntil(() -> dialogShows(string(R.string.TXT_MSG_Wifi_Only)), 10));
        assertEquals(null, screen.programmeDetailEpisodePlayerFragment.getPlayer());
        // Allowing playback turns App.me.videoConfig.isWifiOnly off, as checked below, and lets
        // the player start.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitPlaying(screen);
        assertFalse(App.me.videoConfig.isWifiOnly);
    }

    @Test
    public void heartbeatKicksOutTheDeviceAnotherDeviceReplaced() throws Exception {
        logIn(null, "viewer@mail.example", "harbour88");
        // The controller is kept so the screen can later be paused and resumed.
        ActivityController<ProgrammeDetailEpisodeActivity> controller = Robolectric.buildActivity(ProgrammeDetailEpisodeActivity.class, episode("11001")).setup();
        ProgrammeDetailEpisodeActivity screen = controller.get();
        Bundle played = awaitPlaying(screen);
        assertTrue(played.getBoolean("heartbeat_enable"));
        // A successful heartbeat is visible only as this log line's ending.
        assertTrue(runUntil(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.endsWith("onReceiveHeartBeat(): status = OK")), 10));

        // The member starts the video on another device, then comes back to this one.
        MediaAPI.HeartBeatStatus[] other = new MediaAPI.HeartBeatStatus[1];
        // Sends a heartbeat with the same member token under another device id, making the other
        // device the active one.
        MediaAPI.requestVideoHeartBeat(status -> other[0] = status, TvbMembershipAuthApi.getToken(), "other-device", 300000);
        assertTrue(runUntil(() -> other[0] != null, 10));
        assertEquals(MediaAPI.HeartBeatStatus.OK, other[0]);
        // Pausing and resuming makes the screen send its heartbeat again, and this time the reply
        // is the kick-out.
        controller.pause().resume();
        String kickedOut = string(R.string.TXT_Player_HB_Kickout);
        assertTrue(runUntil(() -> dialogShows(kickedOut), 10));
        // The inner player is null, so playback was torn down when the kick-out arrived.
        assertEquals(null, screen.programmeDetailEpisodePlayerFragment.getPlayer().getPlayer());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the kick-out alert finishes the screen.
        assertTrue(screen.isFinishing());
    }

    /**
     * Builds two entries, en and tc, whose titles end in their language, so the shown title
     * reveals which entry the row picked.
     */
    private static ArrayList<ProgrammeVideo> inTwoLanguages(String title) {
        ArrayList<ProgrammeVideo> video = new ArrayList<>();
        for (String language : new String[] {"en", "tc"}) {
            ProgrammeVideo entry = new ProgrammeVideo();
            entry.language = language;
            entry.title = title + " " + language;
            video.add(entry);
        }
        return video;
    }

    @Test
    public void episodeHeaderShowsTheAppLanguageOnARecycledView() {
        Locale before = UtilLang.getCurLang();
        // The app language is static state, so the previous value is saved and restored in
        // finally.
        UtilLang.setCurLang(Locale.TRADITIONAL_CHINESE);
        try {
            Context context = RuntimeEnvironment.getApplication();
            View view = new ProgrammeEpisodeHeaderRow(context, inTwoLanguages("First"), false, null).getView(context, null);
            // The second row binds into the first row's view. Seeing Next tc rather than First tc
            // shows the recycled view takes the new row's Traditional Chinese entry.
            view = new ProgrammeEpisodeHeaderRow(context, inTwoLanguages("Next"), false, null).getView(context, view);
            assertEquals("Next tc", ((TextView) view.findViewById(R.id.text_title)).getText().toString());
        } finally {
            UtilLang.setCurLang(before);
        }
    }
}
