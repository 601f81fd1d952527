/*
 * Hosts the membership screens. onCreate reads the mode int that setExtrasData wrote and places
 * the matching first fragment into R.id.container. The login, registration, edit-profile and
 * verify-email fragments then drive the rest of the flow. Non-tablet screens are forced to
 * portrait, and the action bar gets a back indicator and background.
 */
package com.cydara.member.app.mytv.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.cydara.member.R;
import com.cydara.member.app.base.BaseMemberActivity;
import com.cydara.member.app.base.BaseMemberFragment;
import com.cydara.member.app.mytv.fragment.EditProfileMainFragment;
import com.cydara.member.app.mytv.fragment.LoginMainFragment;
import com.cydara.member.app.mytv.fragment.RegistrationMainFragment;
import com.cydara.member.app.mytv.fragment.VerifyEmailFragment;

public class MytvMemberActivity extends BaseMemberActivity {	
	public final static String TAG = MytvMemberActivity.class.getSimpleName();
	
	/**
	 * Private key, so callers set the mode only through setExtrasData, and onCreate reads it back
	 * under the same key.
	 */
	private final static String MODE = "mode";
	/**
	 * The four mode values are the ints compared in onCreate's switch; MyTVMembership maps request
	 * codes onto them.
	 */
	public final static int LOGIN_MODE = 0;
	public final static int REGISTER_MODE = 1;
	public final static int EDIT_MODE = 2;
	public final static int VERIFY_MODE = 3;
	
	/**
	 * Set once in onCreate; it stays null when the mode matches none of the four cases.
	 */
	private BaseMemberFragment baseFragment = null;
	
		
	// set extras data for corresponding modes
	public static void setExtrasData(Intent intent, int mode) {		
		intent.putExtra(MODE, mode);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		
		
		// non-tablet devices are locked to portrait
		if (isTablet() == false) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
			// This call replaces the NOSENSOR request just made, so the orientation that stays in
			// force is portrait.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);			
		}
		
		// pick the first fragment for the requested mode
		int requestMode = getIntent().getIntExtra(MODE, LOGIN_MODE);		
		// An intent with no extras at all falls back to LOGIN_MODE here;
		// setExtrasData always adds one.
		switch (requestMode) {		
			case LOGIN_MODE:
				baseFragment = new LoginMainFragment();			
				break;		
			case REGISTER_MODE:
				baseFragment = new RegistrationMainFragment();
				break;
			case EDIT_MODE:
				baseFragment = new EditProfileMainFragment();
				break;
			case VERIFY_MODE:
				baseFragment = new VerifyEmailFragment();
				break;
			// A mode outside 0 to 3, such as 4, leaves baseFragment null when it reaches the add
			// below.
			default:				
				break;
		}		
		// The first fragment is added without addToBackStack, so Back from it leaves the activity
		// rather than emptying the container.
		getSupportFragmentManager().beginTransaction().add(R.id.container, baseFragment).commit();		
		
		// set ActionBar
		ActionBar mActionBar = getSupportActionBar(); 
		mActionBar.setHomeButtonEnabled(true);       
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setHomeAsUpIndicator(R.drawable.btn_nav_back);
		mActionBar.setDisplayShowTitleEnabled(true);
		mActionBar.setDisplayUseLogoEnabled(false);
		mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_action_bar));
	}
	
	private boolean isTablet() {
		// Masks screenLayout down to its size bits and counts LARGE or XLARGE as a tablet; a
		// NORMAL phone gives 2, which is below LARGE (3), so it returns false.
		return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}	
}
