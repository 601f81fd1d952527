/*
 * Starts the membership activity for a request code: LOGIN, REGISTRATION, EDIT_PROFILE and
 * VERIFY_EMAIL each set the matching screen-mode extra, and the activity is started for a result
 * under that same code.
 */
package com.cydara.member.app.mytv;

import android.app.Activity;
import android.content.Intent;

import com.cydara.member.app.RequestCode;
import com.cydara.member.app.mytv.activity.MytvMemberActivity;

public class MyTVMembership {
		
	public static void presentMembershipActivity(Activity activity, int requestCode) {				
		Intent intent = new Intent();		
		intent.setClass(activity, MytvMemberActivity.class);
		
		switch (requestCode) {		
			case RequestCode.LOGIN:	
				MytvMemberActivity.setExtrasData(intent, MytvMemberActivity.LOGIN_MODE);
				break;		
			case RequestCode.REGISTRATION:
				MytvMemberActivity.setExtrasData(intent, MytvMemberActivity.REGISTER_MODE);
				break;		
			case RequestCode.EDIT_PROFILE:
				MytvMemberActivity.setExtrasData(intent, MytvMemberActivity.EDIT_MODE);
				break;		
			case RequestCode.VERIFY_EMAIL:
				MytvMemberActivity.setExtrasData(intent, MytvMemberActivity.VERIFY_MODE);
				break;		
			// Any other request code adds no mode extra, so MytvMemberActivity falls back to
			// LOGIN_MODE.
			default:
				break;
		}
		// The caller's request code is reused, so it can tell which flow returned.
		activity.startActivityForResult(intent, requestCode);
	}

}
