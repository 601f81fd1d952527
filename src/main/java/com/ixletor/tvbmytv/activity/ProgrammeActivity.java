/*
 * Hosts ProgrammeFragment in the drawer base layout. The package-private changeFragment can later
 * swap another fragment into the same container.
 */
package com.ixletor.tvbmytv.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixletor.tvbmytv.fragment.ProgrammeFragment;
import com.cydara.vod.R;

public class ProgrammeActivity extends TVBDrawerFragmentActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_base);


        // This is a local that hides the field, so the first fragment is not recorded in
        // targetFragment.
        Fragment targetFragment = new ProgrammeFragment();


        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container_home, targetFragment);
        fragmentTransaction.commitAllowingStateLoss();

    }

    /**
     * Holds only the last fragment passed to changeFragment; it stays null until that method is
     * first called.
     */
    Fragment targetFragment;
    /**
     * Records the argument, then replaces whatever fragment is in fragment_container_home with it.
     */
    void changeFragment(Fragment targetFragment){
        this.targetFragment=targetFragment;


        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container_home, targetFragment);
        fragmentTransaction.commitAllowingStateLoss();

    }


}
