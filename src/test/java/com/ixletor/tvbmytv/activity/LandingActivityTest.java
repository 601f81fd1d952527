package com.ixletor.tvbmytv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cydara.vod.R;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Start-up as the host does it, with no server reachable: the launcher intent opens the landing
 * screen, which goes on to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LandingActivityTest {

    /**
     * Lets the request threads fail and the main looper take their replies and timers, 100 ms of
     * clock a step, until the condition holds or the clock has moved the given seconds on.
     */
    private static boolean runUntil(Callable<Boolean> condition, int seconds) throws Exception {
        for (int i = 0; i < seconds * 10 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return condition.call();
    }

    private static ActivityController<LandingActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        assertEquals(LandingActivity.class.getName(), info.activityInfo.name);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return Robolectric.buildActivity(LandingActivity.class, launcher).setup();
    }

    @Test
    public void launcherShowsTutorialThenSplashLeadsHome() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);

        // First launch: the splash, then the tutorial with "skip"; nothing starts by itself.
        ActivityController<LandingActivity> firstLaunch = launch();
        final LandingActivity first = firstLaunch.get();
        assertTrue(first.findViewById(R.id.splash).isShown());
        assertTrue(runUntil(() -> first.findViewById(R.id.pager).isShown(), 5));
        assertNull(shadowOf(first).getNextStartedActivity());
        View skip = first.findViewById(R.id.text_skip);
        assertTrue(skip.isShown());
        skip.performClick();
        Intent home = shadowOf(first).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(0, home.getIntExtra("mode", -1));
        assertTrue(first.isFinishing());
        firstLaunch.pause().stop().destroy();

        // Next launch: the style is known, so the splash goes on to the home screen by itself.
        ActivityController<LandingActivity> secondLaunch = launch();
        final LandingActivity second = secondLaunch.get();
        assertTrue(second.findViewById(R.id.splash).isShown());
        assertTrue(runUntil(second::isFinishing, 15));
        home = shadowOf(second).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        secondLaunch.pause().stop().destroy();

        // The home screen shows its list and shortcuts, and stays up through its failed requests.
        final HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        assertFalse(runUntil(homeActivity::isFinishing, 2));
        Fragment shown = homeActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_container_home);
        assertTrue(shown instanceof HomeFragment);
        assertTrue(shown.getView().findViewById(R.id.list_view).isShown());
        assertTrue(shown.getView().findViewById(R.id.layout_home_shortcut).isShown());
    }
}
