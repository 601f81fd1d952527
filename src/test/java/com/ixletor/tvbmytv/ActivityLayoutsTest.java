/*
 * Runs one test per row of layouts(): each row names a layout resource and the view ids expected
 * in it. The runner builds the class with a row's values through the constructor, and the single
 * test inflates that layout under the app theme and looks up every id.
 */
package com.ixletor.tvbmytv;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.cydara.vod.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collection;

/**
 * Inflates the content layout each activity passes to setContentView / onCreate(bundle, layout)
 * and finds the views the activity looks up in it, so a missing view, view class or resource
 * fails the build. A plain Application keeps the app's own start-up out of it.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityLayoutsTest {

    /**
     * {0} makes the first value of each row, its readable description, the case's display name.
     */
    @Parameters(name = "{0}")
    public static Collection<Object[]> layouts() {
        // Each row holds, in order, a name, a layout id and the ids that must exist after
        // inflation.
        return Arrays.asList(new Object[][]{
                {"activity_base (HomeActivity and the other TVBFragmentActivity screens)", R.layout.activity_base,
                        new int[]{R.id.fragment_container_home}},
                {"activity_programmeepisode (ProgrammeDetailEpisodeActivity)", R.layout.activity_programmeepisode,
                        new int[]{R.id.fragment_container_player, R.id.fragment_container_sub, R.id.fragment_container_side,
                                R.id.layout_player_action_background, R.id.layout_buy_method_background}},
                {"activity_landing (LandingActivity)", R.layout.activity_landing, landingIds()},
                {"activity_landing_tablet (LandingActivity)", R.layout.activity_landing_tablet, landingIds()},
                {"activity_landing_tablet_land (LandingActivity)", R.layout.activity_landing_tablet_land, landingIds()},
                {"activity_login (LoginActivity)", R.layout.activity_login,
                        new int[]{R.id.img_close, R.id.layout_facebook, R.id.layout_email, R.id.layout_reg}},
                {"activity_survey_web (SurveyActivity)", R.layout.activity_survey_web, new int[]{R.id.webview_survey}},
                {"activity_migration (MigrationPlayerActivity)", R.layout.activity_migration,
                        new int[]{R.id.image, R.id.layout_migration_player, R.id.imgClose}},
                {"activity_partner_reg_pccw (RegistrationActivity)", R.layout.activity_partner_reg_pccw,
                        new int[]{R.id.webview_container}},
        });
    }

    /**
     * The three landing variants must carry the same views, so they share this list.
     */
    private static int[] landingIds() {
        return new int[]{R.id.text_skip, R.id.splash, R.id.listview_container, R.id.layout_bot, R.id.text_login,
                R.id.text_later, R.id.pager_indicator, R.id.pager};
    }

    private final int layout;
    private final int[] ids;

    /**
     * name only labels the case; the runner passes every row value, so it must stay in the
     * signature even though it isn't stored.
     */
    public ActivityLayoutsTest(String name, int layout, int[] ids) {
        this.layout = layout;
        this.ids = ids;
    }

    @Test
    public void inflatesWithTheViewsTheActivityLooksUp() {
        // A plain Application has no app theme; wrapping it in AppTheme lets theme attributes in
        // the layouts resolve while inflating.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // A null parent inflates without attaching, so the root's XML layout params are dropped;
        // only the view tree is checked.
        View root = LayoutInflater.from(context).inflate(layout, null);
        for (int id : ids) {
            // The message is the id's entry name, so a failure names the missing view.
            assertNotNull(context.getResources().getResourceEntryName(id), root.findViewById(id));
        }
    }
}
