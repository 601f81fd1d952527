/*
 * Shows the settings fragment in the drawer activity's base layout, replacing whatever is in the
 * home container, and turns off transition animations on resume and pause.
 */
package com.ixletor.tvbmytv.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixletor.tvbmytv.fragment.SettingFragment;
import com.cydara.vod.R;

public class SettingActivity extends TVBDrawerFragmentActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The parent runs first so the drawer is set up before the fragment is placed.
		super.onCreate(savedInstanceState, R.layout.activity_base);

		Fragment targetFragment = new SettingFragment();
		FragmentManager manager = getSupportFragmentManager(); 
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.fragment_container_home, targetFragment);
		transaction.commitAllowingStateLoss();
	}
	
    @Override
    public void onResume() {
        overridePendingTransition(0, 0);
        super.onResume();
    }

    @Override
    public void onPause() {
        overridePendingTransition(0, 0);
        super.onPause();
    }
}
