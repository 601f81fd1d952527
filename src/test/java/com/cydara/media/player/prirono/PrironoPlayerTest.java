/*
 * Drives live-link playback through the factory-chosen PrironoPlayerFragment. Each test first
 * copies the client binary and its settings into the app's files dir, then shows the fragment. The
 * main looper is idled until the player plays or an error reaches the listener. The listener turns
 * status and error callbacks into strings in heard, and the asserts compare that list as text. The
 * data source URL the MediaPlayer shadow received is read by reflection, so the tests can check
 * the loopback URL the client returned, including its latency parameter. @After releases whatever
 * player the fragment still holds.
 */
package com.cydara.media.player.prirono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.SeekBar;

import com.cydara.media.fragment.BaseVideoPlayerFragment;
import com.cydara.media.fragment.BaseVideoPlayerFragment.PlayerStatus;
import com.cydara.media.fragment.PrironoPlayerFragment;
import com.cydara.media.fragment.VideoPlayerFactory;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.mediaplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * J28 live ad insertion: the factory's fragment plays the link through the prirono library and the
 * native client stand-in (stubs/prirono-client), which the library launches from the app's files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrironoPlayerTest {
    /**
     * With installClient's default settings, this path gives a loopback URL ending in
     * /HK/prirono-mobile-v2/insert/live.m3u8?latency=0.
     */
    private static final String LINK = "http://live.streaming.example/HK/prirono-mobile-v2/insert";
    /**
     * The list is synchronized, so the toString that the polling loop calls iterates under the
     * list's lock while callbacks may append.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    private FragmentActivity activity;
    /**
     * Kept as a field so releasePlayer can reach the player the last test created.
     */
    private BaseVideoPlayerFragment fragment;

    private final BaseVideoPlayerFragment.TvbPlayerLifeCycleListener listener = new BaseVideoPlayerFragment.TvbPlayerLifeCycleListener() {
        public void onTvbPlayerChangeStatus(PlayerStatus status, Object... extras) {
            heard.add(status.toString());
        }

        public void onTvbPlayerAction(BaseVideoPlayerFragment.PlayerAction type, Object... extras) {
        }

        public void onTvbPlayerShareToSocialNetwork(Object... extras) {
        }

        public void onTvbPlayerError(PlayerStatus status, Object... extras) {
            // The first extra is the error code, so an entry reads for example "MAIN_VIDEO_ERROR
            // 10002". The "ERROR" text in it is what ends runUntilPlayingOrFailed early.
            heard.add(status + " " + extras[0]);
        }
    };

    /** The client as installed in the app's files, with its settings file ending in the given lines. */
    private void installClient(String... settings) throws Exception {
        // Everything goes under files/prirono. The AllFilesCopied marker is created only at the
        // end, after the binary and the settings file are in place.
        File dir = new File(activity.getFilesDir(), "prirono");
        dir.mkdirs();
        Files.copy(Paths.get("stubs/prirono-client/PrironoClient"), new File(dir, "PrironoClient").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        // The library launches this file as a process, so it needs the execute bit.
        new File(dir, "PrironoClient").setExecutable(true);
        List<String> lines = new ArrayList<String>(
                Files.readAllLines(Paths.get("stubs/prirono-client/PrironoClient.properties")));
        // Extra settings come after the stub's own lines. A test passes "versions=v2" this way to
        // make the client deny the connect.
        Collections.addAll(lines, settings);
        Files.write(new File(dir, "PrironoClient.properties").toPath(), lines);
        new File(dir, "AllFilesCopied").createNewFile();
    }

    @Before
    public void openActivity() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Every data source reports 3600000 ms of duration. This is why the seek bar's max and the
        // expected positions below are 3600000.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        // getPlayerInstance in play() depends on the factory being initialized for MOBILE first.
        VideoPlayerFactory.init(VideoPlayerFactory.DeviceType.MOBILE);
    }

    /** Closes the stream and the client. */
    @After
    public void releasePlayer() {
        // A test that fails before play() leaves fragment null, and a fragment that already
        // dropped its player returns null, so both are skipped.
        if (fragment != null && fragment.getPlayer() != null) {
            fragment.getPlayer().release();
        }
    }

    /** Shows the live link's fragment and runs the main thread until the player plays or fails. */
    private AdaptivePlayer play(String link) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("video_path", link);
        // is_live marks the link as a live stream for the factory and the fragment.
        bundle.putBoolean("is_live", true);
        fragment = VideoPlayerFactory.getPlayerInstance(null, true, VideoPlayerFactory.DrmType.PLAIN,
                VideoPlayerFactory.QualityType.QUALITY_1080P, true, bundle, listener);
        // The factory must pick the Prirono fragment for this link, or every later cast and assert
        // is meaningless.
        assertTrue(fragment instanceof PrironoPlayerFragment);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        AdaptivePlayer player = fragment.getPlayer();
        // An empty urlEnd matches any URL, so this only waits for the first play or error.
        runUntilPlayingOrFailed(player, "");
        return player;
    }

    /** Runs the main thread until the player plays a url ending in the given text, or fails. */
    private void runUntilPlayingOrFailed(AdaptivePlayer player, String urlEnd) throws Exception {
        // Gives up after 20 s of wall time, so a hung client cannot stall the run.
        long end = System.currentTimeMillis() + 20000;
        while (!(player.isPlaying() && url(player).endsWith(urlEnd)) && !heard.toString().contains("ERROR")
                && System.currentTimeMillis() < end) {
            // Idling the main looper delivers the callbacks and player events posted from the
            // library's threads, and the sleep gives those threads time to run.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static String url(AdaptivePlayer player) {
        // The shadow's DataSource keeps the URL in a private field named dataSource, so it is read
        // by reflection.
        return ReflectionHelpers.getField(shadowOf((MediaPlayer) player.getBasePlayer()).getDataSource(), "dataSource");
    }

    @Test
    public void aLiveAdInsertionLinkPlaysTheUrlTheClientHandsOver() throws Exception {
        installClient();
        AdaptivePlayer player = play(LINK);
        assertTrue(player instanceof PrironoPlayer);
        assertTrue(player.isPlaying());
        // A successful start reports exactly one status and no error.
        assertEquals("[MAIN_VIDEO_START]", heard.toString());

        String url = url(player);
        // The client serves on a random loopback port. latency=0 means playback starts at the live
        // edge.
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/HK/prirono-mobile-v2/insert/live\\.m3u8\\?latency=0"));
        // Fetching the playlist shows the handed-over URL is really served; an HLS playlist starts
        // with #EXTM3U.
        BufferedReader playlist = new BufferedReader(new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8));
        assertEquals("#EXTM3U", playlist.readLine());
        playlist.close();
    }

    @Test
    public void droppingTheSlidersThumbPlaysThatFarBehindLive() throws Exception {
        installClient();
        AdaptivePlayer player = play(LINK);
        SeekBar seekBar = (SeekBar) fragment.getView().findViewById(R.id.seekbar1);
        assertEquals(3600000, seekBar.getMax());
        // Progress equal to max puts the thumb at the live edge.
        assertEquals(3600000, seekBar.getProgress());

        // Moving the thumb to 2700000 puts it 900000 ms behind live.
        seekBar.setProgress(3600000 - 900000);
        // setProgress alone is not a drop, so the listener's onStopTrackingTouch is called
        // directly to make the fragment act on the new position.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // Waits for the new URL, 3600000 − 2700000 = 900000, which the player reloads after the
        // drop.
        runUntilPlayingOrFailed(player, "latency=900000");
        assertTrue(url(player).endsWith("/HK/prirono-mobile-v2/insert/live.m3u8?latency=900000"));
        assertTrue(player.isPlaying());
        assertEquals(3600000 - 900000, player.getPosition());
        assertEquals(3600000 - 900000, seekBar.getProgress());
    }

    @Test
    public void aClientThatDeniesTheConnectEndsThePlaybackWithThePrironoError() throws Exception {
        // With versions=v2 appended, the client denies the connect for this link.
        installClient("versions=v2");
        AdaptivePlayer player = play(LINK);
        assertTrue(!player.isPlaying());
        assertEquals("[MAIN_VIDEO_START, MAIN_VIDEO_END, MAIN_VIDEO_ERROR 10002]", heard.toString());
    }

    @Test
    public void aSessionTheClientClosesEndsThePlaybackWithThePrironoError() throws Exception {
        installClient();
        // The client closes the session for a path it does not serve, which ends with the same
        // 10002 code as a denied connect.
        AdaptivePlayer player = play("http://live.streaming.example/HK/prirono-mobile-v2/unknown");
        assertTrue(!player.isPlaying());
        assertEquals("[MAIN_VIDEO_START, MAIN_VIDEO_END, MAIN_VIDEO_ERROR 10002]", heard.toString());
    }

    @Test
    public void aClientThatCannotBeLaunchedEndsThePlaybackWithAnError() throws Exception {
        installClient();
        // Removing the binary after install makes the launch fail while the marker and settings
        // remain.
        new File(activity.getFilesDir(), "prirono/PrironoClient").delete();
        AdaptivePlayer player = play(LINK);
        // The failed launch must not be an uncaught error on the library's thread, after which the
        // library exits the process 30 s later: the test outlives that, then lets the player's own
        // 30 s wait for a url run out.
        Thread.sleep(12000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(!player.isPlaying());
        // A launch failure reports 10010, unlike the 10002 of a denied or closed session.
        assertEquals("[MAIN_VIDEO_START, MAIN_VIDEO_END, MAIN_VIDEO_ERROR 10010]", heard.toString());
    }
}
