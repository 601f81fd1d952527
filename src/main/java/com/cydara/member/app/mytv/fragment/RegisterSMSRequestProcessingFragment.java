/*
 * Shows a screen with one done button that forwards the registration details it was given to
 * RegistrationMobileVerifyFragment. Callers build its arguments with prepareArguments, and a click
 * on done hands that same Bundle on unchanged, so the keys written here are the keys the next
 * fragment receives.
 */
package com.cydara.member.app.mytv.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.cydara.member.R;
import com.cydara.member.app.base.BaseMemberFragment;

public class RegisterSMSRequestProcessingFragment extends BaseMemberFragment implements OnClickListener {
	public static final String TAG = RegisterSMSRequestProcessingFragment.class.getSimpleName();

	///////////////// KEY /////////////////////
	public static final String KEY_AREA_CODE = "area_code";
	public static final String KEY_MOBILE_PHONE = "mobile_phone";
	public static final String KEY_PASSWORD = "password";
	public static final String KEY_SUBCRIBE = "subscribe";
	///////////////////////////////////////////

	private Button doneButton = null; 

	/**
	 * Packs the four values under the KEY_ constants in a new Bundle; null strings are stored as
	 * given, and the result is meant for setArguments on a new instance of this fragment.
	 */
	public static Bundle prepareArguments(String areaCode, String mobilePhone, String password, boolean subscribe){
		Bundle bundle = new Bundle();
		bundle.putString(KEY_AREA_CODE, areaCode);
		bundle.putString(KEY_MOBILE_PHONE, mobilePhone);
		bundle.putString(KEY_PASSWORD, password);
		bundle.putBoolean(KEY_SUBCRIBE, subscribe);
		return bundle;
	}

	@Override
	protected int getContentView() {
		return R.layout.fragment_sms_request_processing;
	}

	@Override
	protected void initialUIComponents(View fragmentView) {
		doneButton = (Button) fragmentView.findViewById(R.id.btn_done);
		doneButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View target) {
		// Only the done button leads anywhere; clicks from any other view are ignored.
		if ( target == doneButton ) {
			gotoMobileVerifyFragment();
		}

	}

	// Passes the registration arguments on to the verification step
	private void gotoMobileVerifyFragment() {
		// With no arguments set, the click does nothing and the screen stays where it is.
		if (getArguments() != null) {
			Bundle bundle = getArguments();

			RegistrationMobileVerifyFragment fragment = new RegistrationMobileVerifyFragment();
			fragment.setArguments(bundle);

			transaction(android.R.id.content, fragment, true);
		}
	}

}
