/*
 * Drives the app's start-up under Robolectric with native graphics. A launcher intent, resolved
 * through the package manager, opens LandingActivity; the test follows it from tutorial to home on
 * a first launch, and from splash to home on a second launch in the same test. runUntil,
 * shownTexts and record are static helpers that the other screen tests import. runUntil moves the
 * main looper's clock in 100 ms steps while background request threads run, shownTexts collects
 * visible text from the view tree, and record saves a screenshot with a text dump. The second
 * launch depends on app state left by the first, so the two launches must stay in this order.
 */
package com.ixletor.tvbmytv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cydara.vod.R;
import com.ixletor.tvbmytv.app.AdId;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.fragment.HomeFragment;
import com.ixletor.tvbmytv.migration.MigrationManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.ContentServer;

/**
 * Start-up as the host does it, with the stand-in content servers running (data from
 * stubs/server/data/content.json): the launcher intent opens the landing screen, which passes the
 * app-level checks and goes on to the home screen with its editorial groups. This is the README's
 * start command: each screen reached is written to target/start as a PNG with its shown texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LandingActivityTest {

    /** Up before the application starts, which makes its own requests. */
    @BeforeClass
    public static void startServers() throws Exception {
        ContentServer.start();
    }

    /** The host as a device has it: an ANDROID_ID in the secure settings, which the player's requests send. */
    @Before
    public void device() {
        // Runs before every test, so each one starts with the same ANDROID_ID;
        // ProgrammeDetailEpisodeActivityTest also calls this method through a new instance of this
        // class.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b7d4e31");
    }

    /**
     * Robolectric's native graphics look up their JNI classes on first use, and image threads
     * doing that at once abort the JVM; a first decode on the test's thread does it before the
     * posters load.
     */
    @Before
    public void startGraphics() {
        // The path is relative, so this assert also fails early when the tests run from a
        // directory other than the project root.
        assertNotNull(BitmapFactory.decodeFile("stubs/server/data/placeholder.png"));
    }

    /**
     * Lets the request threads finish and the main looper take their replies and timers, 100 ms of
     * clock a step, until the condition holds or the clock has moved the given seconds on.
     */
    static boolean runUntil(Callable<Boolean> condition, int seconds) throws Exception {
        // With seconds = 5 there are at most 50 steps. Each step sleeps 20 ms of real time so
        // worker threads can post their results, then advances the looper clock by 100 ms, running
        // whatever has become due; the loop stops as soon as the condition holds.
        for (int i = 0; i < seconds * 10 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The condition is checked once more after the loop, so a result that arrives on the last
        // step still counts; a false return lets the caller assert on it.
        return condition.call();
    }

    /** The texts of the shown text views under the view, in screen order. */
    static List<String> shownTexts(View view, List<String> texts) {
        // isShown needs the view and all its ancestors to be visible and attached, so text inside
        // hidden or gone layouts is skipped.
        if (view instanceof TextView && view.isShown())
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                shownTexts(((ViewGroup) view).getChildAt(i), texts);
        // The same list that was passed in is returned, so a caller can append to texts it already
        // has, as the home check does after scrolling.
        return texts;
    }

    /** Writes what the activity's window shows to target/start/{name}.png and {name}.txt. */
    static void record(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap is sized from the decor view's laid-out width and height, so the activity
        // must be set up and laid out first; createBitmap throws on a zero size.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File dir = new File("target/start");
        // The result of mkdirs is ignored because it is false when the directory already exists,
        // which is the usual case after the first screen is recorded.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = shownTexts(root, new ArrayList<String>());
        // Texts are written one per line in UTF-8, overwriting any earlier file of the same name.
        Files.write(new File(dir, name + ".txt").toPath(), String.join("\n", texts).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Resolves the launcher entry the way the system would, so the test fails if the manifest's
     * main launcher activity is not LandingActivity; setup then takes the activity through create,
     * start, resume and visible.
     */
    private static ActivityController<LandingActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        assertEquals(LandingActivity.class.getName(), info.activityInfo.name);
        // Setting the resolved component turns the launcher intent into an explicit intent for the
        // activity.
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return Robolectric.buildActivity(LandingActivity.class, launcher).setup();
    }

    @Test
    public void launcherShowsTutorialThenSplashLeadsHome() throws Exception {
        // The manifest's application class must be App, whose static fields (me,
        // specialProgrammes) the later asserts read.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);

        // First launch: the tutorial with "skip" over the scrolling posters (whose animation moves
        // the clock on, so the splash before it may be gone already); nothing starts by itself.
        ActivityController<LandingActivity> firstLaunch = launch();
        final LandingActivity first = firstLaunch.get();
        assertTrue(runUntil(() -> first.findViewById(R.id.pager).isShown(), 5));
        // No activity has been started yet, because the tutorial waits for the user.
        assertNull(shadowOf(first).getNextStartedActivity());
        // The poster wall shows the programmes' posters; the checks passed: loopback is in an
        // allowed country, the version is current, and the ad config named the ad site.
        assertEquals(5, first.urls.size());
        assertEquals("http://img.videoapp.example/programme/harbour-lights_ori.jpg", first.urls.get(0));
        assertEquals("HK", MigrationManager.country);
        // The ad id is set only after the config reply arrives, so it is polled for up to 2 s
        // rather than read once.
        assertTrue(runUntil(() -> AdId.BANNER_ADID.endsWith("/app.example/phone"), 2));
        assertEquals("harbour-lights", App.specialProgrammes.get(0).prog_path);
        assertEquals("Variety", App.me.getCategoryByPath("variety").title_en);
        View skip = first.findViewById(R.id.text_skip);
        assertTrue(skip.isShown());
        record(first, "1-tutorial");
        // The skip click must start HomeActivity with mode 0 and finish the landing screen.
        skip.performClick();
        Intent home = shadowOf(first).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(0, home.getIntExtra("mode", -1));
        assertTrue(first.isFinishing());
        // The first activity is torn down before the second launch, so only one LandingActivity is
        // alive at a time.
        firstLaunch.pause().stop().destroy();

        // Next launch: the style is known, so the splash goes on to the home screen by itself.
        ActivityController<LandingActivity> secondLaunch = launch();
        final LandingActivity second = secondLaunch.get();
        // No wait is needed here: the splash is already shown when setup returns.
        assertTrue(second.findViewById(R.id.splash).isShown());
        record(second, "2-splash");
        // Allows up to 15 s of looper clock for the splash's timer and requests; the activity
        // finishing marks the hand-off to home.
        assertTrue(runUntil(second::isFinishing, 15));
        home = shadowOf(second).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        secondLaunch.pause().stop().destroy();

        // The home screen shows its list and shortcuts, with the editorial groups of its channel
        // and their programmes; a group listed only under a category stays off it.
        final HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        // Robolectric only records the home intent the splash started, so a new HomeActivity is
        // built from that intent here and its fragment is looked up in the home container.
        final Fragment shown = homeActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_container_home);
        assertTrue(shown instanceof HomeFragment);
        assertTrue(shown.getView().findViewById(R.id.list_view).isShown());
        assertTrue(shown.getView().findViewById(R.id.layout_home_shortcut).isShown());
        // The editorial groups arrive by request, so the test waits until New Dramas appears;
        // before that, the list holds only its fixed parts.
        assertTrue(runUntil(() -> shownTexts(shown.getView(), new ArrayList<String>()).contains("New Dramas"), 5));
        List<String> texts = shownTexts(shown.getView(), new ArrayList<String>());
        assertTrue(texts.toString(), texts.contains("Court of Appeal"));
        ListView list = (ListView) shown.getView().findViewById(R.id.list_view);
        // ListView only binds the rows on screen, so the lower groups' texts are absent until the
        // list has been moved to its last row.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Appends to the texts read before scrolling, so the list then covers both the top and the
        // bottom of the home list.
        shownTexts(shown.getView(), texts);
        assertTrue(texts.toString(), texts.contains("Most Watched") && texts.contains("Weekend Walks"));
        assertFalse(texts.toString(), texts.contains("Variety Picks"));
        assertFalse(homeActivity.isFinishing());
        // Goes back to the top, with one 100 ms idle for relayout, so the screenshot shows the
        // first groups.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        record(homeActivity, "3-home");
    }
}
