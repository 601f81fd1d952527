/*
 * Places the shop subscription fragment into the drawer activity's home container, so the screen
 * gets the side menu with this fragment as its content.
 */
package com.ixletor.tvbmytv.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixletor.tvbmytv.fragment.ShopSubscriptionFragment;
import com.cydara.vod.R;

public class ShopSubscriptionActivity extends TVBDrawerFragmentActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The parent runs first so the drawer is attached before the fragment goes in.
		super.onCreate(savedInstanceState, R.layout.activity_base);
		
		Fragment targetFragment = new ShopSubscriptionFragment();
		FragmentManager manager = getSupportFragmentManager(); 
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.fragment_container_home, targetFragment);
		transaction.commitAllowingStateLoss();
	}
	
}
