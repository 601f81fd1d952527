/*
 * Shows CategoryDetailFilterNewFragment in the drawer base layout and lets code in the same
 * package swap in another fragment later through changeFragment.
 */
package com.ixletor.tvbmytv.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixletor.tvbmytv.fragment.CategoryDetailFilterNewFragment;
import com.cydara.vod.R;

public class FilterActivity extends TVBDrawerFragmentActivity {

    Fragment targetFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_base);

        // This local shadows the field, so the targetFragment field stays null until
        // changeFragment runs.
        Fragment targetFragment = new CategoryDetailFilterNewFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container_home, targetFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Replaces the container's fragment and records it in the field; each call builds and commits
     * its own transaction, allowing state loss.
     */
    void changeFragment(Fragment targetFragment) {
        this.targetFragment = targetFragment;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container_home, targetFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }
}
