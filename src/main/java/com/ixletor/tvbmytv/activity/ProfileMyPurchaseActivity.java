/*
 * Hosts ProfileMyPurchaseFragment in the drawer base layout. The fragment is placed once, in
 * onCreate.
 */
package com.ixletor.tvbmytv.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixletor.tvbmytv.fragment.ProfileMyPurchaseFragment;
import com.cydara.vod.R;

public class ProfileMyPurchaseActivity extends TVBDrawerFragmentActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_base);


        Fragment targetFragment = new ProfileMyPurchaseFragment();


        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container_home, targetFragment);
        // On recreation onCreate runs again, and replace swaps any restored fragment in the
        // container for a new one. The commit is allowed even after state has been saved.
        fragmentTransaction.commitAllowingStateLoss();



    }
}
