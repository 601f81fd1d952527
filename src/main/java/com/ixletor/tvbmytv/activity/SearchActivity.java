/*
 * Hosts SearchFragment in the drawer base layout and keeps it in a field. Back presses go straight
 * to the parent's handling.
 */
package com.ixletor.tvbmytv.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixletor.tvbmytv.fragment.SearchFragment;
import com.cydara.vod.R;

public class SearchActivity   extends TVBDrawerFragmentActivity {
    Fragment targetFragment;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_base);

        targetFragment = new SearchFragment();


        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container_home, targetFragment);
        // The commit is allowed even after state has been saved. On recreation replace swaps any
        // restored search fragment for the new one.
        fragmentTransaction.commitAllowingStateLoss();

    }



    @Override
    public void onBackPressed() {

        // No handling of its own is added; the parent decides what back does.
        super.onBackPressed();
    }
}
