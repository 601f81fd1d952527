/*
 * Checks that tapping the auto-play label on the settings screen flips the in-memory video config
 * and writes it back to preferences. A default VideoConfig is installed first, so the toggle
 * always starts from a known on state whatever earlier tests stored.
 */
package com.ixletor.tvbmytv.activity;

import static com.ixletor.tvbmytv.activity.ProgrammeDetailActivityTest.clickText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.cydara.vod.R;
import com.google.gson.Gson;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.model.VideoConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings screen (home mode 5, as the side menu opens it): a toggle shows its stored state,
 * and the first tap turns a stored "on" off and saves it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void firstTapTurnsAStoredOnToggleOffAndSavesIt() {
        App.me.setVideoConfig(new VideoConfig());
        assertTrue(App.videoConfig.isAutoPlay);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("mode", 5);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        View screen = home.getWindow().getDecorView();
        clickText(screen, home.getString(R.string.TXT_Setting_AutoPlay));
        assertFalse(App.videoConfig.isAutoPlay);
        // The stored preference is JSON under "videoConfig"; parsing it with Gson shows the off
        // state was saved, not only held in App.videoConfig.
        assertFalse(new Gson().fromJson(App.me.getPref("videoConfig"), VideoConfig.class).isAutoPlay);
    }
}
