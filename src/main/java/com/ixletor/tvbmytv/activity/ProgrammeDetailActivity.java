/*
 * Hosts ProgrammeDetailFragment in the drawer base layout. onCreate creates the fragment and
 * stores it in a field, then calls updateFragment to put it into fragment_container_home. The
 * result and configuration callbacks only pass through to the parent.
 */
package com.ixletor.tvbmytv.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixletor.tvbmytv.fragment.ProgrammeDetailFragment;
import com.cydara.vod.R;

public class ProgrammeDetailActivity extends TVBDrawerFragmentActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_base);


        // The fragment is stored in the field, so later calls to updateFragment reuse this
        // instance rather than making a new one.
        targetFragment = new ProgrammeDetailFragment();


        updateFragment();


    }

    ProgrammeDetailFragment targetFragment;


    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);



    }


    /**
     * Creates a fragment only when the field is null, then replaces the container's content with
     * the stored instance.
     */
    void updateFragment() {
        if(targetFragment==null){
            targetFragment = new ProgrammeDetailFragment();

        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container_home, targetFragment);
        fragmentTransaction.commitAllowingStateLoss();


    }


}
