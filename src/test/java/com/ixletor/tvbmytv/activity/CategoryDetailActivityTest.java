package com.ixletor.tvbmytv.activity;

import static com.ixletor.tvbmytv.activity.LandingActivityTest.runUntil;
import static com.ixletor.tvbmytv.activity.LandingActivityTest.shownTexts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.ContentServer;

/**
 * A category page (as opened from a push or a shelf) with the stand-in content servers running:
 * it shows the editorial groups filed under its category, not those of the home channel.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryDetailActivityTest {

    @BeforeClass
    public static void startServers() throws Exception {
        ContentServer.start();
    }

    @Test
    public void categoryShowsItsGroups() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryDetailActivity.class)
                .putExtra("isCat", true).putExtra("targetId", "2").putExtra("targetPath", "variety").putExtra("targetName", "Variety");
        final View screen = Robolectric.buildActivity(CategoryDetailActivity.class, intent).setup().get().getWindow().getDecorView();
        assertTrue(runUntil(() -> shownTexts(screen, new ArrayList<String>()).contains("Variety Picks"), 5));
        List<String> texts = shownTexts(screen, new ArrayList<String>());
        assertTrue(texts.toString(), texts.contains("Variety") && texts.contains("Kitchen Duel") && texts.contains("Weekend Walks"));
        assertFalse(texts.toString(), texts.contains("New Dramas") || texts.contains("Harbour Lights"));
    }
}
