/*
 * Opens a category page and an episode-group page against the local content servers and checks
 * what each shows once data loads. The category test reuses one intent, overwriting its target
 * extras to switch categories. It then compares the two pages' groups and whether each has a
 * banner row. The episode-group test walks the view tree with banners to collect visible banner
 * images, and uses pictured to tell the served picture from a placeholder by its 16-pixel width.
 * It ends by loading one URL into two new image views.
 */
package com.ixletor.tvbmytv.activity;

import static com.ixletor.tvbmytv.activity.LandingActivityTest.runUntil;
import static com.ixletor.tvbmytv.activity.LandingActivityTest.shownTexts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cydara.vod.R;
import com.ixletor.tvbmytv.util.AppImageLoader;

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
 * it shows the editorial groups filed under its category, not those of the home channel. An
 * episode group's page shows its cards with their pictures from the image stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryDetailActivityTest {

    @BeforeClass
    public static void startServers() throws Exception {
        ContentServer.start();
    }

    @Test
    public void categoryShowsItsGroups() throws Exception {
        // isCat marks the target as a category; targetId selects which one, with its path and name
        // alongside.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryDetailActivity.class)
                .putExtra("isCat", true).putExtra("targetId", "2").putExtra("targetPath", "variety").putExtra("targetName", "Variety");
        final View screen = Robolectric.buildActivity(CategoryDetailActivity.class, intent).setup().get().getWindow().getDecorView();
        // Groups arrive after setup returns, so the test waits for a group title first.
        assertTrue(runUntil(() -> shownTexts(screen, new ArrayList<String>()).contains("Variety Picks"), 5));
        List<String> texts = shownTexts(screen, new ArrayList<String>());
        assertTrue(texts.toString(), texts.contains("Variety") && texts.contains("Kitchen Duel") && texts.contains("Weekend Walks"));
        // Groups of other categories and of the home channel must not appear.
        assertFalse(texts.toString(), texts.contains("New Dramas") || texts.contains("Harbour Lights"));

        // Drama has no feature banner: its page shows its group and no banner row.
        intent.putExtra("targetId", "1").putExtra("targetPath", "drama").putExtra("targetName", "Drama");
        final View drama = Robolectric.buildActivity(CategoryDetailActivity.class, intent).setup().get().getWindow().getDecorView();
        assertTrue(runUntil(() -> shownTexts(drama, new ArrayList<String>()).contains("Drama Picks"), 5));
        texts = shownTexts(drama, new ArrayList<String>());
        assertTrue(texts.toString(), texts.contains("Harbour Lights") && texts.contains("Court of Appeal"));
        // layout_cover_left belongs to the banner row, so it exists on the variety page and is
        // absent on the drama page.
        assertTrue(screen.findViewById(R.id.layout_cover_left) != null && drama.findViewById(R.id.layout_cover_left) == null);
    }

    /** Whether the view shows the image stand-in's picture (16 x 9). */
    static boolean pictured(ImageView view) {
        // The width of 16 tells the served picture apart from any placeholder drawable.
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 16;
    }

    static List<ImageView> banners(View view, List<ImageView> found) {
        // Only shown banners count, so hidden views don't fail the check.
        if (view.getId() == R.id.img_banner && view.isShown())
            found.add((ImageView) view);
        // The instanceof test sits in the loop condition, so a leaf view runs zero rounds.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            banners(((ViewGroup) view).getChildAt(i), found);
        return found;
    }

    @Test
    public void episodeGroupCardsShowTheirPicturesAndOnePictureReachesTwoViews() throws Exception {
        // As a favourite's episode-group header opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EpisodeGroupActivity.class)
                .putExtra("targetId", "14").putExtra("targetName", "New Episodes");
        EpisodeGroupActivity group = Robolectric.buildActivity(EpisodeGroupActivity.class, intent).setup().get();
        final View screen = group.getWindow().getDecorView();
        // Both cards' titles must appear before their pictures are checked.
        assertTrue(runUntil(() -> shownTexts(screen, new ArrayList<String>()).containsAll(List.of("Harbour Lights", "The Tea House")), 5));
        assertTrue(runUntil(() -> banners(screen, new ArrayList<ImageView>()).stream().allMatch(CategoryDetailActivityTest::pictured), 5));

        // Fresh views with the activity as context, outside any layout.
        final ImageView one = new ImageView(group), two = new ImageView(group);
        // Two loads of the same URL, issued back to back; each view must end up with the picture,
        // not just the first.
        AppImageLoader.loadImg("http://img.videoapp.example/programme/twice.jpg", one);
        AppImageLoader.loadImg("http://img.videoapp.example/programme/twice.jpg", two);
        assertTrue(runUntil(() -> pictured(one) && pictured(two), 5));
    }
}
