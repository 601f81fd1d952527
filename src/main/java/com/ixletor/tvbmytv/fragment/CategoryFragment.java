/*
 * Shows a two-tab screen that swaps one of two child fragments into a shared container: categories
 * at tab 0 and channels at tab 1. onCreateView reads the starting tab from the activity intent's
 * "subMode" extra and inflates the tablet or phone layout. initView then builds the shortcut bar,
 * creates the child fragments, builds the tab bar and wires the search button. Tab taps arrive
 * through tabCallBack, which records the tab in curtab and switches fragments after a short delay.
 * On rotation the last tapped tab replaces subMode, so the rebuilt tab bar opens on the same tab.
 */
package com.ixletor.tvbmytv.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixletor.tvbmytv.activity.SearchActivity;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.widget.HomeShortcutManager;
import com.ixletor.tvbmytv.widget.NavTabItem;
import com.ixletor.tvbmytv.widget.PagerTextIndicator;
import com.ixletor.tvbmytv.widget.TabManager;
import com.ixletor.tvbmytv.widget.TrackingManager;
import com.ixletor.tvbmytv.widget.VelocityViewPager;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.Arrays;

public class CategoryFragment extends TVBFragment {
    HomeShortcutManager homeShortcutManager;

    View fragment_container;
    VelocityViewPager pager;
    PagerTextIndicator pagerTextIndicator;
    /**
     * Stays -1 until the user taps a tab; onConfigurationChanged copies it into subMode only once
     * it has been set.
     */
    int curtab = -1;
    int subMode = 0; //0->category 1-> channel
    CategoryArtistFragment categoryArtistFragment;
    CategoryCategoryFragment categoryCategoryFragment;
    CategoryChannelFragment categoryChannelFragment;
    TabManager tabManager;
    ArrayList<NavTabItem> tabs = new ArrayList<>();
    /**
     * The Bundle from the tab bar carries the tapped index under "curTab". The switch is posted
     * 300 ms later on the tab bar's root view, and any exception from changeFragment is caught and
     * dropped, leaving the current child fragment in place.
     */
    TabManager.Callback tabCallBack = new TabManager.Callback() {
        @Override
        public void onClick(Bundle param) {
            curtab = param.getInt("curTab");
            tabManager.root.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        changeFragment(curtab);
                    }catch (Exception e){

                    }
                }
            },300);

        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing extra gives 0, so the screen opens on the categories tab.
        subMode = getFragmentActivity().getIntent().getIntExtra("subMode",0);
        Log.e("","subMode"+subMode);
        if(App.isTablet) {
            rootView = inflater.inflate(R.layout.fragment_category_tablet, container, false);
        }else{
            rootView = inflater.inflate(R.layout.fragment_category, container, false);
        }
        super.onCreateView(inflater,container,savedInstanceState);
        // initView reads rootView, so the layout must be inflated before this call.
        initView();

        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the user's latest tab across rotation; without this, the tab bar would fall back
        // to the tab from the intent.
        if(curtab!=-1){
            subMode = curtab;
        }
        initTabBar();
    }

    @Override
    public void onDestroy(){
        // initView only builds a new manager when this field is null, so clearing it here lets a
        // later view creation build a fresh one.
        homeShortcutManager = null;

        super.onDestroy();
    }
    public void initView(){
        if(homeShortcutManager ==null) {
            homeShortcutManager = new HomeShortcutManager(getFragmentActivity(), rootView, 1);

        }
        // initFragments runs before initTabBar because initTabBar calls changeFragment, which
        // hands these fragment fields to the transaction.
        initFragments();
        initTabBar();
        fragment_container = rootView.findViewById(R.id.fragment_container);
        setRight(R.drawable.btn_nav_search, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackingManager.startTrackButton(App.curAct,"srh","org");
                Intent intent = new Intent(getFragmentActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
    }
    void initTabBar(){
        // The label order must match the indices changeFragment handles: 0 shows categories and 1
        // shows channels.
        ArrayList<String>  tabs =  new ArrayList<>(Arrays.asList(getString(R.string.TXT_MAIN_Categories),getString(R.string.TXT_MAIN_Channels)));
        // On the first call a TabManager is constructed; later calls, such as after rotation,
        // re-initialise the same instance against the current layout's tab_manager view.
        if(tabManager == null){
            tabManager = new TabManager(getFragmentActivity(),
                    (LinearLayout) rootView.findViewById(R.id.tab_manager),
                    tabCallBack, tabs);
        }else {
            tabManager.init(getFragmentActivity(),
                    (LinearLayout) rootView.findViewById(R.id.tab_manager),
                    tabCallBack,tabs);
        }
        // Shows the fragment for subMode and highlights the same index in the tab bar, so the
        // content and the tab stay in step.
        changeFragment(subMode);
        tabManager.update(subMode);
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    void initFragments(){
        if(categoryCategoryFragment==null){
            categoryCategoryFragment = new CategoryCategoryFragment();
        }
        if(categoryChannelFragment==null){
            categoryChannelFragment = new CategoryChannelFragment();
        }
        if(categoryArtistFragment==null){
            categoryArtistFragment = new CategoryArtistFragment();
        }
    }
    /**
     * Does nothing unless the fragment is attached, because the child fragment manager is only
     * usable then. A pos other than 0 or 1 replaces nothing, but the empty transaction is still
     * committed. Each switch adds a back-stack entry. commitAllowingStateLoss lets a delayed tap
     * still commit after the activity has saved its state.
     */
    void changeFragment(int pos){
        if(isAdded()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if(pos==0){
                TrackingManager.startTrackButtonOther(getFragmentActivity(),"tabOpen","tab","org","category","");
                transaction.replace(R.id.fragment_container,categoryCategoryFragment);
            }
            if(pos==1){
                TrackingManager.startTrackButtonOther(getFragmentActivity(),"tabOpen","tab","org","channel","");
                transaction.replace(R.id.fragment_container,categoryChannelFragment);
            }
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
    }
}
