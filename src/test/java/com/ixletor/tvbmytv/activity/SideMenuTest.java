/*
 * Opens a category page, taps one side-menu row and captures the intent the page starts, then
 * builds the home screen from that intent to check which fragment it shows. fromCategoryPage does
 * the opening, tapping and capture, and checks that the page finishes. Each step builds its own
 * category page, so rows are tapped on a fresh screen every time.
 */
package com.ixletor.tvbmytv.activity;

import static com.ixletor.tvbmytv.activity.LandingActivityTest.runUntil;
import static com.ixletor.tvbmytv.activity.LandingActivityTest.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cydara.vod.R;
import com.ixletor.tvbmytv.fragment.CategoryDetailFilterNewFragment;
import com.ixletor.tvbmytv.fragment.SearchFragment;
import com.ixletor.tvbmytv.widget.sidemenu.ResideMenu;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.ContentServer;

/**
 * The side menu on a screen other than home: each row opens the home screen in its own mode, and
 * "All drama" shows the listing with the filters of every category.
 */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

    @BeforeClass
    public static void startServers() throws Exception {
        ContentServer.start();
    }

    /** Taps the menu row (0 member, 1 home, 2 all drama, 3 favourite, 4 history, 5 search, 6 settings) on a category page. */
    private static Intent fromCategoryPage(int row) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryDetailActivity.class)
                .putExtra("isCat", true).putExtra("targetId", "2").putExtra("targetPath", "variety");
        CategoryDetailActivity page = Robolectric.buildActivity(CategoryDetailActivity.class, intent).setup().get();
        // The menu must be open first: a row tapped on a closed menu starts nothing, as
        // ResideMenuTest shows for the all-drama row.
        page.getMenu().openMenu(ResideMenu.DIRECTION_LEFT);
        page.getMenu().getMenuItems().get(row).performClick();
        // The next screen starts only once the menu has closed, so a second of looper time passes
        // before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(page.isFinishing());
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void rowsOpenHomeInTheirMode() throws Exception {
        Intent search = fromCategoryPage(5);
        // Row numbers and modes differ: row 5 (search) maps to mode 8, and row 2 (all drama) maps
        // to mode 1.
        assertEquals(8, search.getIntExtra("mode", -1));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, search).setup().get();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container_home) instanceof SearchFragment);

        Intent allDrama = fromCategoryPage(2);
        assertEquals(1, allDrama.getIntExtra("mode", -1));
        home = Robolectric.buildActivity(HomeActivity.class, allDrama).setup().get();
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.fragment_container_home);
        assertTrue(shown instanceof CategoryDetailFilterNewFragment);
        final View screen = shown.getView();
        // The listing loads asynchronously; Weekend Walks showing means it has arrived.
        assertTrue(runUntil(() -> shownTexts(screen, new ArrayList<String>()).contains("Weekend Walks"), 5));
        List<String> texts = shownTexts(screen, new ArrayList<String>());
        // Checks that the filter texts and a listing entry are on screen together.
        assertTrue(texts.toString(), texts.contains("2017") && texts.contains("2016") && texts.contains("Court of Appeal"));
    }
}
