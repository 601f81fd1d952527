/*
 * Hosts ArtistTimelineFragment in the drawer base layout, placing it into the home fragment
 * container when the activity is created.
 */
package com.ixletor.tvbmytv.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixletor.tvbmytv.fragment.ArtistTimelineFragment;
import com.cydara.vod.R;

public class ArtistTimelineActivity extends TVBDrawerFragmentActivity {

    Fragment targetFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base layout must be set first so the container targeted below exists.
        super.onCreate(savedInstanceState, R.layout.activity_base);

        targetFragment = new ArtistTimelineFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container_home, targetFragment);
        // Commits even after state is saved; this change can then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }



}
