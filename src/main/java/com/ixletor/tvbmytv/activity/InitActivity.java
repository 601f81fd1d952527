/*
 * Sets the shared activity_base layout through TVBFragmentActivity and places a new InitFragment
 * in its home container.
 */
package com.ixletor.tvbmytv.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixletor.tvbmytv.fragment.InitFragment;
import com.cydara.vod.R;

/**
 * Hosts InitFragment, the first screen after login, in fragment_container_home; no side menu.
 */
public class InitActivity extends TVBFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The two-argument onCreate sets the layout, which must exist before the fragment
        // container can be found.
        super.onCreate(savedInstanceState, R.layout.activity_base);

        Fragment targetFragment = new InitFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes any fragment already in the container before adding this one.
        fragmentTransaction.replace(R.id.fragment_container_home, targetFragment);
        // commitAllowingStateLoss does not throw if state was already saved; the transaction runs
        // asynchronously after onCreate returns.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
