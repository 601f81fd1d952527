/*
 * Offers the two ways to register and opens the matching form as a new fragment. The mobile entry
 * leads to RegistrationMobileFragment and the email entry leads to RegistrationEmailFragment.
 */
package com.cydara.member.app.mytv.fragment;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.cydara.member.R;
import com.cydara.member.app.base.BaseMemberFragment;

public class RegistrationMainFragment extends BaseMemberFragment implements OnClickListener {

	private RelativeLayout registerByMobileButton = null;
	private RelativeLayout registerByEmailButton = null;

	@Override
	protected int getContentView() {
		return R.layout.fragment_mytv_registration_main;
	}

	@Override
	protected void initialUIComponents(View fragmentView) {
		// Both entries are RelativeLayouts used as buttons, so these casts must match the view
		// types in the layout or a ClassCastException is thrown.
		registerByMobileButton = (RelativeLayout)fragmentView.findViewById(R.id.btn_mobile_registration);
		registerByMobileButton.setOnClickListener(this);
		registerByEmailButton = (RelativeLayout)fragmentView.findViewById(R.id.btn_email_registration);
		registerByEmailButton.setOnClickListener(this);

	}

	@Override
	public void onClick(android.view.View target) {
		// Matches by reference against the two stored views; a click from any other view does
		// nothing.
		if ( target == registerByMobileButton )
			transaction(android.R.id.content, new RegistrationMobileFragment(), true);
		else if ( target == registerByEmailButton )
			transaction(android.R.id.content, new RegistrationEmailFragment(), true);
	}


}
