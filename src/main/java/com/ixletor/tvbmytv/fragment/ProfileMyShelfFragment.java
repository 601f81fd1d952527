/*
 * Hosts the My Shelf screen: a tab bar above a container into which one child fragment is swapped.
 * initTabBar runs at creation and on every configuration change; it creates fresh child fragment
 * instances and shows the one for curtab. Tab clicks store the index and swap the child after a
 * 300 ms delay.
 */
package com.ixletor.tvbmytv.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixletor.tvbmytv.widget.NavTabItem;
import com.ixletor.tvbmytv.widget.TabManager;
import com.ixletor.tvbmytv.widget.TrackingManager;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.Arrays;

public class ProfileMyShelfFragment extends TVBFragment {

    View fragment_container;
    TabManager tabManager;
    ArrayList<NavTabItem> tabs;
    int curtab = 0;
    ProfileMyShelfPackageFragment profileMyShelfPackageFragment;
    ProfileMyShelfPassFragment profileMyShelfPassFragment;
    ProfileMyShelfTitleFragment profileMyShelfTitleFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated into rootView before calling super, since initTabBar below looks
        // up its views there.
        rootView = inflater.inflate(R.layout.fragment_profile_my_shelf, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        initView();
        setBack(true);
        setTitle(getString(R.string.TXT_MEMBER_My_Shelf));
        initTabBar();
        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-running initTabBar replaces the child with a newly built instance of the current
        // tab's fragment.
        initTabBar();
        super.onConfigurationChanged(newConfig);

    }

    TabManager.Callback tabCallBack = new TabManager.Callback() {
        @Override
        public void onClick(Bundle bundle) {
            curtab = bundle.getInt("curTab");
            // The swap runs 300 ms later on the tab bar's root view, and any exception it throws
            // is swallowed.
            tabManager.root.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        changeFragment(curtab);
                    } catch (Exception e) {
                    }
                }
            }, 300);

        }
    };


    void initTabBar() {
        fragment_container = rootView.findViewById(R.id.fragment_container);
        ArrayList<String> labels = new ArrayList<String>(Arrays.asList(getString(R.string.TXT_Pay_Per_Title)));
        if (tabManager == null) {

            tabManager = new TabManager(getFragmentActivity(), (LinearLayout) rootView.findViewById(R.id.tab_manager), tabCallBack, labels);
        } else {

            tabManager.init(getFragmentActivity(), (LinearLayout) rootView.findViewById(R.id.tab_manager), tabCallBack, labels);
        }
        initFragments();
        tabManager.update(curtab);
        changeFragment(curtab);
    }

    /**
     * Builds new instances on every call, so a child's state is not carried over between rebuilds.
     */
    void initFragments() {
        {
            profileMyShelfPackageFragment = new ProfileMyShelfPackageFragment();
            profileMyShelfPassFragment = new ProfileMyShelfPassFragment();
            profileMyShelfTitleFragment = new ProfileMyShelfTitleFragment();
        }
    }

    /**
     * Tabs 0 and 1 both show ProfileMyShelfTitleFragment, tab 2 shows
     * ProfileMyShelfPackageFragment, and any other index commits an empty transaction. Only tab 0
     * sends a tracking event. Each swap is added to the back stack, so Back steps through earlier
     * children.
     */
    void changeFragment(int pos) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        if (pos == 0)
            TrackingManager.startTrackButtonOther(getFragmentActivity(), "tabOpen", "tab", "shelf", "paypertitle", "");
        if (pos == 0) {
            transaction.replace(R.id.fragment_container, profileMyShelfTitleFragment);
        }
        if (pos == 1) {
            transaction.replace(R.id.fragment_container, profileMyShelfTitleFragment);
        }
        if (pos == 2) {
            transaction.replace(R.id.fragment_container, profileMyShelfPackageFragment);
        }
        transaction.addToBackStack(null);
        transaction.commit();
    }


    public void initView() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
