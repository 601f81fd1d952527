/*
 * Drives the side menu of TVBDrawerFragmentActivity directly. It checks which row is highlighted
 * for a mode, that a row tapped on a closed menu starts nothing, and that a row tapped on an open
 * menu closes the menu, starts the home screen in its mode and finishes the activity.
 */
package com.ixletor.tvbmytv.widget.sidemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ixletor.tvbmytv.activity.HomeActivity;
import com.ixletor.tvbmytv.activity.TVBDrawerFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResideMenuTest {

    /**
     * Rows: 0 member, 1 home, 2 all drama, 3 favourite, 4 history, 5 search, 6 settings.
     */
    @Test
    public void menuRowsHighlightAndOpenTheirScreens() {
        TVBDrawerFragmentActivity activity = Robolectric.buildActivity(TVBDrawerFragmentActivity.class).setup().get();
        ResideMenu menu = activity.getMenu();
        List<ResideMenuItem> items = menu.getMenuItems();
        // With no mode set, the home row is the one highlighted.
        assertTrue(items.get(1).isSelected());
        activity.mode = 5;
        // checkSelected rereads mode, so it must run after the field is set; mode 5 highlights row
        // 0.
        activity.checkSelected();
        assertTrue(items.get(0).isSelected());

        // All drama on a closed menu installs no listener: closing it leads nowhere.
        items.get(2).performClick();
        // Gives any pending start a second of looper time before checking that none came.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(activity).getNextStartedActivity());

        menu.openMenu(ResideMenu.DIRECTION_LEFT);
        assertTrue(menu.isOpened());
        items.get(6).performClick();
        // Lets the menu finish closing, which is when the start happens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(menu.isOpened());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("mode", -1));
        assertTrue(activity.isFinishing());
    }
}
