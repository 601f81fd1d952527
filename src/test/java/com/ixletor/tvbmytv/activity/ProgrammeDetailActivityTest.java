/*
 * Opens the programme page under Robolectric against ContentServer. It checks the page's details,
 * tabs and buy line, the on-demand tab's paging, a clip row bound with no images, and the bookmark
 * for a guest and for a member. The static helpers are shared with the sibling tests: find and
 * clickText search the view tree for a shown text, and shownAtEnd scrolls the list to its end and
 * reads the texts after a pause. In the first test, the page's ProgrammeDetailFragment is given a
 * ServerTaskManager subclass that records each URL before delegating, so the requests made after
 * loading can be counted.
 */
package com.ixletor.tvbmytv.activity;

import static com.ixletor.tvbmytv.activity.LandingActivityTest.runUntil;
import static com.ixletor.tvbmytv.activity.LandingActivityTest.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cydara.vod.R;
import com.garmerel.androidbase.util.network.ServerTaskListener;
import com.garmerel.androidbase.util.network.ServerTaskManager;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.fragment.ProgrammeDetailFragment;
import com.ixletor.tvbmytv.listrow.ProgrammeClipRow;
import com.ixletor.tvbmytv.model.ProgrammeVideo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.ContentServer;

/**
 * The programme page as a home-page tap opens it, with the stand-in servers running (programme,
 * tabs and pooled status from stubs/server/java/stubserver/ProgrammeServer.java over
 * stubs/server/data/content.json).
 */
@RunWith(RobolectricTestRunner.class)
public class ProgrammeDetailActivityTest {

    @BeforeClass
    public static void startServers() throws Exception {
        ContentServer.start();
    }

    /**
     * setup() creates, starts and resumes the activity before returning, so each call gives a
     * fresh, live page. The editorial extras are the ones a home-page tap supplies.
     */
    static ProgrammeDetailActivity open(String programmeId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgrammeDetailActivity.class)
                .putExtra("targetId", programmeId).putExtra("isEditorial", true).putExtra("editorialName", "New Dramas");
        return Robolectric.buildActivity(ProgrammeDetailActivity.class, intent).setup().get();
    }

    /** Clicks the shown text view with the text, or its nearest ancestor that takes clicks. */
    static void clickText(View screen, String text) {
        View found = find(screen, text);
        // Climbs through parents until one has a click listener. If the text is not shown, found
        // is null and the first call throws, which fails the test at once.
        while (!found.hasOnClickListeners())
            found = (View) found.getParent();
        found.performClick();
    }

    static View find(View view, String text) {
        // Only a shown TextView whose whole text equals the string matches; partial matches and
        // hidden views are skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text))
            return view;
        // Searches depth first over children in index order and returns the first match, so with
        // duplicate texts the earliest in tree order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Scrolls the page's list to its end and returns what is shown then. */
    static List<String> shownAtEnd(View screen) throws Exception {
        ListView list = (ListView) screen.findViewById(R.id.list_view);
        // Selecting the last position scrolls the list to its end, which is what makes the tab ask
        // for its next page.
        list.setSelection(list.getCount() - 1);
        // A condition that never holds makes runUntil spend its full limit, letting
        // scroll-triggered loading finish.
        runUntil(() -> false, 1);
        return shownTexts(screen, new ArrayList<String>());
    }

    @Test
    public void programmePageShowsDetailTabsAndBuyLine() throws Exception {
        ProgrammeDetailActivity page = open("101");
        final View screen = page.getWindow().getDecorView();
        assertTrue(runUntil(() -> shownTexts(screen, new ArrayList<String>()).contains("Landfall"), 5));
        // The page's requests, from here on.
        final List<String> asked = new CopyOnWriteArrayList<>();
        for (Fragment f : page.getSupportFragmentManager().getFragments())
            if (f instanceof ProgrammeDetailFragment)
                ((ProgrammeDetailFragment) f).stm = new ServerTaskManager() {
                    @Override
                    public void startTask(String url, HashMap<String, String> params, HashMap<String, String> headers, ServerTaskListener listener, int type) {
                        asked.add(url);
                        super.startTask(url, params, headers, listener, type);
                    }
                };
        List<String> texts = shownTexts(screen, new ArrayList<String>());
        assertTrue(texts.toString(), texts.contains("Harbour Lights") && texts.contains("Alan Ho,Mandy Sze")
                && texts.contains("A ferry captain and the city at night."));
        String vod = RuntimeEnvironment.getApplication().getString(R.string.TXT_Vod);
        assertTrue(texts.toString(), texts.contains(RuntimeEnvironment.getApplication().getString(R.string.TXT_Free_Catch_up))
                && texts.contains(vod) && texts.contains(RuntimeEnvironment.getApplication().getString(R.string.TXT_Short_Clip)));

        // The on-demand tab offers the programme's pass, then lists its episodes.
        clickText(screen, vod);
        // The buy line is the confirm string formatted with a price of 30. A different price in
        // the server data would change the expected text.
        String buy = RuntimeEnvironment.getApplication().getString(R.string.TXT_MSG_Buy_Confirm, 30);
        assertTrue(runUntil(() -> shownTexts(screen, new ArrayList<String>()).contains(buy), 2));
        assertTrue(screen.findViewById(R.id.img_purchase).isShown());
        texts = shownAtEnd(screen);
        assertTrue(texts.toString(), texts.contains("The Last Ferry") && texts.contains("Night Crossing"));
        // At the end of the list the tab asks for its next page once; past its last episode it
        // asks no more.
        shownAtEnd(screen);
        shownAtEnd(screen);
        List<String> pages = new ArrayList<>();
        // Paging requests are the /boxset_vod/ URLs; the one ending in /offset/0 is the first page
        // and is left out.
        for (String url : asked)
            if (url.contains("/boxset_vod/") && !url.endsWith("/offset/0"))
                pages.add(url);
        // Three scrolls to the end (one in the check above, then two more) give exactly one paging
        // request, for offset 15. The later scrolls ask for nothing once the last episode is
        // listed.
        assertEquals(asked.toString(), 1, pages.size());
        assertTrue(pages.get(0).endsWith("/offset/15"));
    }

    @Test
    public void aClipWithoutImagesStillBindsItsRow() {
        ProgrammeVideo clip = new ProgrammeVideo();
        // An empty list, not a null one, is the case bound here. getView with no view to recycle
        // inflates and binds a new row.
        clip.images = new ArrayList<>();
        ArrayList<ProgrammeVideo> clips = new ArrayList<>();
        clips.add(clip);
        Context context = RuntimeEnvironment.getApplication();
        // Binding the row no longer throws.
        new ProgrammeClipRow(context, clips, null).getView(context, null);
    }

    @Test
    public void programmeNoPassCoversShowsNoBuyLine() throws Exception {
        final View screen = open("102").getWindow().getDecorView();
        // Episodes load after the page, so the wait is on the list's end. The missing buy line
        // means something only once First Pot shows.
        assertTrue(runUntil(() -> shownAtEnd(screen).contains("First Pot"), 5));
        View purchase = screen.findViewById(R.id.img_purchase);
        // The purchase view may be absent from the layout altogether, so a null counts as not
        // shown.
        assertFalse(purchase != null && purchase.isShown());
    }

    @Test
    public void bookmarkAsksGuestsToLogInAndAddsThenRemovesTheFavourite() throws Exception {
        ProgrammeDetailActivity guest = open("103");
        assertTrue(runUntil(() -> shownTexts(guest.getWindow().getDecorView(), new ArrayList<String>()).contains("Court of Appeal"), 5));
        // As a guest, the bookmark starts an activity with isLogin set instead of saving the
        // favourite.
        guest.findViewById(R.id.img_right2).performClick();
        Intent login = shadowOf(guest).getNextStartedActivity();
        assertTrue(login.getBooleanExtra("isLogin", false));

        // Logs in by e-mail, since the area code is null. The page is then opened anew, so the
        // bookmark is tapped on a page created with a member logged in.
        ProgrammeDetailEpisodeActivityTest.logIn(null, "viewer@mail.example", "harbour88");
        final View screen = open("103").getWindow().getDecorView();
        assertTrue(runUntil(() -> shownTexts(screen, new ArrayList<String>()).contains("Court of Appeal"), 5));
        View bookmark = screen.findViewById(R.id.img_right2);
        bookmark.performClick();
        assertTrue(runUntil(() -> ProgrammeDetailEpisodeActivityTest.dialogShows(RuntimeEnvironment.getApplication().getString(R.string.TXT_FAV_Favorite_Add)), 5));
        // The icon's selected state and App.me's favourites must both change, so the view and the
        // stored list agree.
        assertTrue(bookmark.isSelected() && App.me.isFav("103"));
        bookmark.performClick();
        assertTrue(runUntil(() -> ProgrammeDetailEpisodeActivityTest.dialogShows(RuntimeEnvironment.getApplication().getString(R.string.TXT_FAV_Favorite_Del)), 5));
        // The second tap undoes both: the icon is deselected and the id leaves the favourites.
        assertFalse(bookmark.isSelected() || App.me.isFav("103"));
    }
}
