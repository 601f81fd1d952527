/*
 * Logs a member in by e-mail, opens ProfileMyWalletActivity, and checks that the balance line and
 * the in/out transaction tab show the server's figures. It then follows the top-up button to
 * ShopActivity and waits for its plans. Helpers come from the other screen tests: runUntil and
 * shownTexts for polling visible text, clickText for the tab tap, logIn for the session and string
 * for formatted resources.
 */
package com.ixletor.tvbmytv.activity;

import static com.ixletor.tvbmytv.activity.LandingActivityTest.runUntil;
import static com.ixletor.tvbmytv.activity.LandingActivityTest.shownTexts;
import static com.ixletor.tvbmytv.activity.ProgrammeDetailActivityTest.clickText;
import static com.ixletor.tvbmytv.activity.ProgrammeDetailEpisodeActivityTest.logIn;
import static com.ixletor.tvbmytv.activity.ProgrammeDetailEpisodeActivityTest.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.cydara.vod.R;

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
 * The wallet as the profile opens it, and the coin shop behind its top-up, with the stand-in
 * servers running: balance, transactions and plans from
 * stubs/server/java/stubserver/AccountServer.java (data in stubs/server/data/accounts.json).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileMyWalletActivityTest {

    @BeforeClass
    public static void startServers() throws Exception {
        ContentServer.start();
    }

    @Test
    public void walletShowsBalanceAndTransactionsAndTopUpOpensTheShop() throws Exception {
        // The login completes before the wallet is built, so the wallet's requests go out as this
        // member.
        logIn(null, "viewer@mail.example", "harbour88");
        ProfileMyWalletActivity wallet = Robolectric.buildActivity(ProfileMyWalletActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileMyWalletActivity.class)).setup().get();
        // The expected balance is 100 + 45 − 25 − 30 = 90, which is formatted into the balance
        // line below.
        final View screen = wallet.getWindow().getDecorView();
        // Two top-ups of 100 and 45 coins, 25 spent on the variety pass and 30 on Harbour Lights'.
        assertTrue(runUntil(() -> shownTexts(screen, new ArrayList<String>()).contains(string(R.string.TXT_SHOP_Go_Coin_You_Have, "90")), 5));
        // Switching to the in/out tab loads the transactions, so their rows are waited for
        // separately.
        clickText(screen, string(R.string.TXT_SHOP_Tab_Go_Coin_In_Out));
        assertTrue(runUntil(() -> shownTexts(screen, new ArrayList<String>()).contains("Harbour Lights Pass"), 5));
        List<String> texts = shownTexts(screen, new ArrayList<String>());
        // A transaction's number, name and amount are separate text views, so each value is
        // checked on its own: #4 with 30 and #3 with Variety Pass and 25.
        assertTrue(texts.toString(), texts.containsAll(List.of("#4", "30", "#3", "Variety Pass", "25")));

        wallet.findViewById(R.id.layout_top_up).performClick();
        // Robolectric records the started intent instead of opening it, so the shop is built from
        // that intent here.
        Intent shop = shadowOf(wallet).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        final View shopScreen = Robolectric.buildActivity(ShopActivity.class, shop).setup().get().getWindow().getDecorView();
        assertTrue(runUntil(() -> shownTexts(shopScreen, new ArrayList<String>()).containsAll(List.of("Harbour Lights Pass", "Variety Pass")), 5));
    }
}
