/*
 * Shows a new CategoryDetailFragment inside the drawer base layout, putting it in the home
 * container on each creation.
 */
package com.ixletor.tvbmytv.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixletor.tvbmytv.fragment.CategoryDetailFragment;
import com.cydara.vod.R;

public class CategoryDetailActivity extends TVBDrawerFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before the transaction so fragment_container_home is in the inflated layout.
        super.onCreate(savedInstanceState, R.layout.activity_base);

        Fragment targetFragment = new CategoryDetailFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container_home, targetFragment);
        // Commits even after state has been saved, accepting that this change can be lost on
        // restore.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
