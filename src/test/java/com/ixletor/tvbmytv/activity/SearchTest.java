/*
 * Drives the search screen through one session in the order a user would: hot words on arrival,
 * suggestions after typing, results after the search action, then the empty panel for a keyword
 * with no match. Results arrive asynchronously, so after each change to the input the test polls
 * the decor view's visible texts with runUntil until the expected entry appears.
 */
package com.ixletor.tvbmytv.activity;

import static com.ixletor.tvbmytv.activity.LandingActivityTest.runUntil;
import static com.ixletor.tvbmytv.activity.LandingActivityTest.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.cydara.vod.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.ContentServer;

/**
 * The search screen (home mode 8, as the side menu opens it) with the stand-in content API: hot
 * words first, suggestions while typing, programmes and artists for a keyword, and the no-result
 * panel for a keyword that finds nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @BeforeClass
    public static void startServers() throws Exception {
        ContentServer.start();
    }

    @Test
    public void hotWordsSuggestionsResultsAndNothingFound() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("mode", 8);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        final View screen = home.getWindow().getDecorView();
        // Hot words: the most viewed titles, most viewed first.
        assertTrue(runUntil(() -> shownTexts(screen, new ArrayList<String>()).contains("Weekend Walks"), 5));
        List<String> texts = shownTexts(screen, new ArrayList<String>());
        // The sublist runs from the first expected title to the last, so this checks that the five
        // are adjacent and in this order, whatever is shown before or after them.
        assertEquals(Arrays.asList("Harbour Lights", "The Tea House", "Court of Appeal", "Kitchen Duel", "Weekend Walks"),
                texts.subList(texts.indexOf("Harbour Lights"), texts.indexOf("Weekend Walks") + 1));

        EditText input = (EditText) screen.findViewById(R.id.et_input);
        input.setText("kit");
        // Kit Fung appearing means the suggestions for "kit" have arrived in place of the hot
        // words, which the next check confirms.
        assertTrue(runUntil(() -> shownTexts(screen, new ArrayList<String>()).contains("Kit Fung"), 5));
        texts = shownTexts(screen, new ArrayList<String>());
        assertTrue(texts.toString(), texts.contains("Kitchen Duel") && !texts.contains("Harbour Lights"));

        // Firing the search action, as the keyboard's search key would, runs the full search for
        // the typed keyword.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The programme and artist results come back separately: wait for both groups' headers.
        assertTrue(runUntil(() -> Collections.frequency(shownTexts(screen, new ArrayList<String>()), home.getString(R.string.TXT_Show_All)) == 2, 5));
        texts = shownTexts(screen, new ArrayList<String>());
        assertTrue(texts.toString(), texts.contains("Kitchen Duel") && texts.contains("Kit Fung"));
        // The Tea House was a hot word, so its absence shows that the results replaced the earlier
        // list rather than adding to it.
        assertFalse(texts.toString(), texts.contains("The Tea House"));

        input.setText("opera");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // isShown also requires every parent to be visible, so this proves the panel is really on
        // screen and not just present in the layout.
        assertTrue(runUntil(() -> screen.findViewById(R.id.layout_no_result).isShown(), 5));
        assertTrue(shownTexts(screen, new ArrayList<String>()).contains(home.getString(R.string.TXT_MSG_Search_No_Result)));
    }
}
