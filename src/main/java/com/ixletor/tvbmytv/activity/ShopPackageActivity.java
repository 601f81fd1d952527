/*
 * Places the shop package fragment into the home container of the drawer activity's base layout;
 * unlike the shop and settings screens, it keeps the default transitions.
 */
package com.ixletor.tvbmytv.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixletor.tvbmytv.fragment.ShopPackageFragment;
import com.cydara.vod.R;

public class ShopPackageActivity extends TVBDrawerFragmentActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_base);

		Fragment targetFragment = new ShopPackageFragment();
		FragmentManager manager = getSupportFragmentManager(); 
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.fragment_container_home, targetFragment);
		// Allows the commit after state is saved, at the risk of losing it on restore.
		transaction.commitAllowingStateLoss();
	}
	
}
