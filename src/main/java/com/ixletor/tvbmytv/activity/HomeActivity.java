/*
 * Main drawer screen that shows one of several cached fragments chosen by an integer mode, and
 * handles share-link launches. onCreate reads mode, subMode and share parameters from the
 * launching intent, runs the first-load country and upgrade check, and places the fragment for the
 * current mode. It then asks App.me to load history, favourites and coin balance, and finally
 * opens a programme or episode page if a share link asked for one. changeFragment switches modes
 * later.
 */
package com.ixletor.tvbmytv.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.fragment.ArtistFragment;
import com.ixletor.tvbmytv.fragment.CategoryDetailFilterNewFragment;
import com.ixletor.tvbmytv.fragment.HomeFragment;
import com.ixletor.tvbmytv.fragment.MyFavFragment;
import com.ixletor.tvbmytv.fragment.MyHistFragment;
import com.ixletor.tvbmytv.fragment.ProfileFragment;
import com.ixletor.tvbmytv.fragment.SearchFragment;
import com.ixletor.tvbmytv.fragment.SettingFragment;
import com.ixletor.tvbmytv.fragment.ShopFragment;
import com.ixletor.tvbmytv.migration.MigrationManager;
import com.ixletor.tvbmytv.widget.TrackingManager;
import com.cydara.vod.R;

public class HomeActivity extends TVBDrawerFragmentActivity {

    /**
     * Fragments are created lazily and kept in these fields, so returning to a mode reuses the
     * same instance.
     */
    HomeFragment homeFragment = null;
    CategoryDetailFilterNewFragment categoryFragment = null;
    ShopFragment shopFragment = null;
    ProfileFragment profileFragment = null;
    SettingFragment settingFragment = null;
    String tabid;


    Fragment targetFragment;
    MyFavFragment favFragment;
    MyHistFragment histFragment;
    SearchFragment searchFragment;
    ArtistFragment maleFragment;
    ArtistFragment femaleFragment;

    // Share link parameters
    String type;
    String programme;
    String video;

    @Override
    public void onCreate(final Bundle savedInstanceState) {


        // Intent extras fill mode and subMode only while they are still 0, and they are set before
        // super.onCreate runs.
        if (mode == 0) {
            mode = getIntent().getIntExtra("mode", 0);
        }
        if (subMode == 0) {
            subMode = getIntent().getIntExtra("subMode", 0);
        }

        type = getIntent().getStringExtra("type");
        programme = getIntent().getStringExtra("programme");
        video = getIntent().getStringExtra("video");
        tabid = getIntent().getStringExtra("tabid");

        super.onCreate(savedInstanceState, R.layout.activity_base);

        //Check the force upgrade
        if (MigrationManager.firstLoad) {
            MigrationManager.handleCountry(this, MigrationManager.country, new MigrationManager.Callback() {
                @Override
                public void onLater() {
                    checkForceUpgrade();
                }
            });
        }
        // Cleared straight after, so later creations skip the country and upgrade check unless
        // something sets the flag again.
        MigrationManager.firstLoad = false;

        updateFragment();

        App.me.getHistorys(new Handler() {
            @Override
            public void handleMessage(Message msg) {

            }
        });
        App.me.getFav(null);
        App.me.getCoinBalance(null);


        // Runs last, after the home content is placed, so a share link opens its page on top of
        // this screen.
        checkURLScheme();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Mode 0 is home, 1 category filter, 3 favourites, 4 history, 5 settings, 8 search, 9 and 10
     * male and female artists. Any other value, e.g. 2, keeps the previous targetFragment; if
     * there is none yet, a new HomeFragment is used without being stored in homeFragment.
     */
    void updateFragment() {

        if (mode == 0) {
            if (homeFragment == null)
                homeFragment = new HomeFragment();
            targetFragment = homeFragment;
        } else if (mode == 1) {
            if (categoryFragment == null)
                categoryFragment = new CategoryDetailFilterNewFragment();
            targetFragment = categoryFragment;
        } else if (mode == 3) {
            if (favFragment == null)
                favFragment = new MyFavFragment();
            targetFragment = favFragment;
        } else if (mode == 4) {
            if (histFragment == null)
                histFragment = new MyHistFragment();
            targetFragment = histFragment;
        } else if (mode == 5) {
            if (settingFragment == null)
                settingFragment = new SettingFragment();
            targetFragment = settingFragment;
        } else if (mode == 8) {
            if (searchFragment == null)
                searchFragment = new SearchFragment();
            targetFragment = searchFragment;
        } else if (mode == 9) {
            if (maleFragment == null)
                maleFragment = new ArtistFragment(ArtistFragment.ArtistType.MALE);
            targetFragment = maleFragment;
        } else if (mode == 10) {
            if (femaleFragment == null)
                femaleFragment = new ArtistFragment(ArtistFragment.ArtistType.FEMALE);
            targetFragment = femaleFragment;
        }

        if (targetFragment == null)
            targetFragment = new HomeFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container_home, targetFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        // Zero animations suppress the transition when entering and leaving this screen.
        overridePendingTransition(0, 0);
        super.onResume();
    }

    @Override
    public void onPause() {
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Does nothing when the mode is unchanged, so reselecting the current section skips the
     * fragment transaction.
     */
    public void changeFragment(int mode) {
        if (this.mode != mode) {
            this.mode = mode;
            updateFragment();
        }
    }

    /**
     * Acts only when type is "vod" in any case. Without a video id it opens the programme page for
     * the programme id and logs a "prog" share entry; with one it opens the episode page marked
     * isShare and logs "epi".
     */
    public void checkURLScheme() {
        if (type != null) {
            if (type.equalsIgnoreCase("vod")) {
                if (video == null) {

                    Intent intent = new Intent(HomeActivity.this, ProgrammeDetailActivity.class);
                    intent.putExtra("targetId", programme);
                    startActivity(intent);

                    TrackingManager.startTrackGeneral(App.me, "funcCall", "shareEntry",
                            "prog", "", programme, "", "", "", "", "", "");

                } else {

                    Intent intent = new Intent(HomeActivity.this, ProgrammeDetailEpisodeActivity.class);
                    intent.putExtra("targetId", video);
                    intent.putExtra("isShare", true);

                    TrackingManager.startTrackGeneral(App.me, "funcCall", "shareEntry",
                            "epi", "", video, "", "", "", "", "", "");

                    startActivity(intent);
                }
            }
        }
    }

}
