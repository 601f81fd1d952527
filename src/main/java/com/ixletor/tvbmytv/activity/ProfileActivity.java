/*
 * Hosts ProfileFragment in the drawer base layout, putting it into fragment_container_home once
 * during creation. Resume and pause turn off the window transition animations.
 */
package com.ixletor.tvbmytv.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixletor.tvbmytv.fragment.ProfileFragment;
import com.cydara.vod.R;

public class ProfileActivity extends TVBDrawerFragmentActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_base);


        Fragment targetFragment = new ProfileFragment();


        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container_home, targetFragment);
        // The commit goes through even after state has been saved; the cost is that the change can
        // be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();



    }

    @Override
    public void onResume() {
        // Passing 0, 0 turns off both the enter and the exit animation.
        overridePendingTransition(0, 0);
        super.onResume();


    }

    @Override
    public void onPause() {
        overridePendingTransition(0, 0);
        super.onPause();
    }
}
