/*
 * Runs the episode player screen. onCreate builds the player fragment and the list fragments,
 * which differ by device type, and puts them in one transaction that attachFragments commits after
 * it sets the side container's visibility. It then sets up the player-action and purchase helpers.
 * The purchase listener sends option 0 to a coin confirmation and options 1 and 2 to the shop
 * screens. A successful purchase reloads whichever list fragment exists. Public fields keep the
 * programme, video, paging and navigation state on the activity.
 */
package com.ixletor.tvbmytv.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ixletor.tvbmytv.Common;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.fragment.ProgrammeDetailEpisodePlayerFragment;
import com.ixletor.tvbmytv.fragment.ProgrammeDetailEpisodeTabListFragment;
import com.ixletor.tvbmytv.fragment.ProgrammeDetailEpisodeTabPhoneListFragment;
import com.ixletor.tvbmytv.fragment.ProgrammeDetailEpisodeTabSubListFragment;
import com.ixletor.tvbmytv.model.EditorialGroupItem;
import com.ixletor.tvbmytv.model.ProgrammeItem;
import com.ixletor.tvbmytv.model.ProgrammeVideo;
import com.ixletor.tvbmytv.model.ProgrammeVideoGroup;
import com.ixletor.tvbmytv.model.VideoPath;
import com.ixletor.tvbmytv.widget.PlayerActionLayoutManager;
import com.ixletor.tvbmytv.widget.PurchaseLayoutManager;
import com.ixletor.tvbmytv.widget.PurchaseManager;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.Map;

public class ProgrammeDetailEpisodeActivity extends TVBPlayerActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_programmeepisode);


        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();


        // Created on both device types, so the player fragment is never null after onCreate.
        programmeDetailEpisodePlayerFragment = new ProgrammeDetailEpisodePlayerFragment();


        // Exactly one of these two branches runs. Tablets get a list in the sub container and a
        // sub-list in the side container.
        if (App.isTablet ) {
             programmeDetailEpisodeTabListFragment                = new ProgrammeDetailEpisodeTabListFragment();
             programmeDetailEpisodeTabSubListFragment        = new ProgrammeDetailEpisodeTabSubListFragment();
            fragmentTransaction.replace(R.id.fragment_container_sub, programmeDetailEpisodeTabListFragment);
            fragmentTransaction.replace(R.id.fragment_container_side, programmeDetailEpisodeTabSubListFragment);
        }
        // Phones get only the phone list, so the two tablet list fields stay null, which is why
        // OnPurchaseSuccess checks each one.
        if (!App.isTablet) {

            programmeDetailEpisodeTabPhoneListFragment = new ProgrammeDetailEpisodeTabPhoneListFragment();

            fragmentTransaction.replace(R.id.fragment_container_sub, programmeDetailEpisodeTabPhoneListFragment);


        }
        fragmentTransaction.replace(R.id.fragment_container_player, programmeDetailEpisodePlayerFragment);


        // attachFragments commits the transaction, so every replace, including the player's, has
        // to be queued before this call.
        attachFragments(fragmentTransaction);


            playerActionLayoutManager = new PlayerActionLayoutManager(findViewById(R.id.layout_player_action_background));



        // The purchase listener reads purchaseManager and purchaseLayoutManager from their fields
        // when it fires, so both are assigned here before any purchase option can be chosen.
        purchaseManager = new PurchaseManager((FragmentActivity) me());

        purchaseLayoutManager=new PurchaseLayoutManager(findViewById(R.id.layout_buy_method_background),new PurchaseLayoutManager.OnPurchaseListener() {
            @Override
            public void OnPurchase(Bundle bundle) {
                // The chosen option comes in the bundle under "pos". Values other than 0, 1 and 2
                // do nothing.
                int pos = bundle.getInt("pos");
                if (pos == 0) {
					// The option sheet is hidden first, then the coin purchase is confirmed using
					// the player fragment's pooledStatus.
					purchaseLayoutManager.hide();

					purchaseLayoutManager.confirmPurchaseWithCoin(
							purchaseManager,
							((TVBFragmentActivity) me()),
                            programmeDetailEpisodePlayerFragment.pooledStatus);

                }
                if (pos == 1) {
                    Intent intent = new Intent(me(), ShopPackageActivity.class);

                    startActivity(intent);
                }
                if (pos == 2) {
                    Intent intent = new Intent(me(), ShopSubscriptionActivity.class);

                    startActivity(intent);
                }
            }

            @Override
            public void OnPurchaseSuccess() {
                // Sets App.forceReload, then reloads whichever list fragment exists: the tablet
                // list or the phone list.
                App.forceReload = true;
                if (programmeDetailEpisodeTabListFragment != null) {

                    programmeDetailEpisodeTabListFragment.reload();


                }
                if (programmeDetailEpisodeTabPhoneListFragment != null) {

                    programmeDetailEpisodeTabPhoneListFragment.reload();


                }
            }

            @Override
            public void onPurchaseMarked(String subscription_id, String subscription_type, String reference_number, String googleProductId, int status) {

            }

            @Override
            public void onPurchaseConfirmed(String subscription_id, String subscription_type, String googleProductId, int status) {

            }
        });
    }


    /**
     * Commits the transaction it is given, so callers must not commit it themselves. The side
     * container is visible only on a tablet in landscape; a tablet in portrait and every phone
     * hide it.
     */
    public void attachFragments(FragmentTransaction fragmentTransaction) {


        if (App.isTablet) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                findViewById(R.id.fragment_container_side).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.fragment_container_side).setVisibility(View.GONE);
            }

        } else {
            findViewById(R.id.fragment_container_side).setVisibility(View.GONE);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // On tablets a new, empty transaction is passed, so only the side container's visibility
        // is worked out again. Phones keep it hidden from onCreate.
        if (App.isTablet) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction newFragmentTransaction = fragmentManager.beginTransaction();
            attachFragments(newFragmentTransaction);
        }

        // The new configuration is passed to the player only when both the fragment and its player
        // exist; the parent is told last.
        if (programmeDetailEpisodePlayerFragment != null) {
            if (programmeDetailEpisodePlayerFragment.getPlayer() != null)
                programmeDetailEpisodePlayerFragment.getPlayer().onConfigurationChanged(newConfig);
        }
        super.onConfigurationChanged(newConfig);
    }


    /**
     * A clip counts as short unless it is VOD or catchup. With videoData null both checks are
     * false, so the result is true.
     */
    public boolean isShortClip() {
        boolean isShortClip = true;

        if (isVOD() || isCatchup()) {
            isShortClip = false;
        }
        return isShortClip;
    }

    /**
     * Compares videoData's item_type with Common.CATCHUP, ignoring case. A non-null videoData must
     * contain item_type.
     */
    public boolean isCatchup() {
        boolean isCatchup = false;

        if (videoData != null) {
            String item_type = videoData.get("item_type").toString();
            if (item_type.equalsIgnoreCase(Common.CATCHUP)) {
                isCatchup = true;
            }
        }
        return isCatchup;
    }

    /**
     * Same check as isCatchup, but against Common.VOD.
     */
    public boolean isVOD() {
        boolean isVOD = false;

        if (videoData != null) {
            String item_type = videoData.get("item_type").toString();
            if (item_type.equalsIgnoreCase(Common.VOD)) {
                isVOD = true;
            }
        }
        return isVOD;
    }


    public PurchaseManager purchaseManager;
    public PurchaseLayoutManager purchaseLayoutManager;

    public ArrayList<EditorialGroupItem> programmeRelatedArrayList = new ArrayList<EditorialGroupItem>();
    public ArrayList<ProgrammeVideoGroup> programmeVideoGroupArrayList = new ArrayList<ProgrammeVideoGroup>();
    /**
     * Each inner list holds one group of videos, separately for VOD and for catchup.
     */
    public ArrayList<ArrayList<ProgrammeVideo>> programmeVideoVOD = new ArrayList<ArrayList<ProgrammeVideo>>();
    public ArrayList<ArrayList<ProgrammeVideo>> programmeVideoCatchup = new ArrayList<ArrayList<ProgrammeVideo>>();

    public ProgrammeDetailEpisodeTabListFragment programmeDetailEpisodeTabListFragment;
    public ProgrammeDetailEpisodeTabPhoneListFragment programmeDetailEpisodeTabPhoneListFragment;
    public ProgrammeDetailEpisodeTabSubListFragment programmeDetailEpisodeTabSubListFragment;
    public ProgrammeDetailEpisodePlayerFragment programmeDetailEpisodePlayerFragment;

    public ArrayList<ProgrammeVideo> curVideo;
    public ProgrammeVideo trailer;
    public VideoPath videoPath;
    public Map videoData;
    public ProgrammeItem programmeItem;

    /**
     * Index of the current video; it starts at 0.
     */
    public int curVideoPos = 0;
    public String channelId;
    public String catId;
    public String programmeId;
    public String editorialId;
    public String targetId;
    public String episodeId;
    public boolean isChannel;
    public boolean isCat;
    public boolean isFilter;
    public boolean isEditorial;
    public String channelName;
    public String catName;
    public String editorialName;
    public String progName;
    /**
     * The paging state starts with nothing more to load and both page counters at 0.
     */
    public boolean vodHasMore = false;
    public boolean catchHasMore = false;
    public int vodPage = 0;
    public int catchupPage = 0;

    public PlayerActionLayoutManager playerActionLayoutManager;

    /**
     * Sets the player container's height: full parent height in immersive mode, otherwise the
     * given pixels.
     */
    public void onPlayerLayoutChange(int heightInPx) {
        {

            Log.e("", "onPlayerLayoutChange isImmersiveModeEnabled " + isImmersiveModeEnabled + heightInPx);
            // Immersive mode always hides the side container, whatever the device or orientation.
            if (isImmersiveModeEnabled) {
                findViewById(R.id.fragment_container_player).getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;



                findViewById(R.id.fragment_container_side).setVisibility(View.GONE);
            } else {
                findViewById(R.id.fragment_container_player).getLayoutParams().height = heightInPx;

                // Outside immersive mode the side container is shown again only when App.isTablet
                // is true and isPortrait is false. Otherwise it keeps its current visibility.
                if(App.isTablet&&!App.me.isPortrait()){
                    findViewById(R.id.fragment_container_side).setVisibility(View.VISIBLE);
                }
            }
            findViewById(R.id.fragment_container_player).invalidate();




        }
    }




}
