/*
 * Hosts the about-us settings fragment inside the drawer activity's base layout by replacing the
 * content of its home container. Window transitions are switched off whenever this screen resumes
 * or pauses.
 */
package com.ixletor.tvbmytv.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixletor.tvbmytv.fragment.SettingAboutUsFragment;
import com.cydara.vod.R;

public class SettingAboutUsActivity extends TVBDrawerFragmentActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_base);

		Fragment targetFragment = new SettingAboutUsFragment();
		FragmentManager manager = getSupportFragmentManager(); 
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.fragment_container_home, targetFragment);
		// Commits even if state was already saved, accepting that this replacement may be lost on
		// restore.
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
