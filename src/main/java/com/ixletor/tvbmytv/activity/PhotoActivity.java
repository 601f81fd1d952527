/*
 * Sets activity_base, then replaces the home container's content with a new PhotoFragment,
 * following the same steps as InitActivity.
 */
package com.ixletor.tvbmytv.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixletor.tvbmytv.fragment.PhotoFragment;
import com.cydara.vod.R;

/**
 * Hosts PhotoFragment, the full-screen photo pager, in fragment_container_home; the fragment reads
 * the "urls" and "pos" extras of this activity's intent.
 */
public class PhotoActivity extends TVBFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout has to be set first, so that fragment_container_home exists for the
        // transaction below.
        super.onCreate(savedInstanceState, R.layout.activity_base);

        Fragment targetFragment = new PhotoFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Any fragment already in the container is removed and the new pager takes its place.
        fragmentTransaction.replace(R.id.fragment_container_home, targetFragment);
        // Committed without a state check; the fragment is attached asynchronously, after onCreate
        // returns.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
