/*
 * Login-method chooser with two tappable rows. The mobile row opens LoginMobileFragment and the
 * email row opens LoginEmailFragment, each passed to the base transaction with
 * android.R.id.content and true.
 */
package com.cydara.member.app.mytv.fragment;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.cydara.member.R;
import com.cydara.member.app.base.BaseMemberFragment;

public class LoginMainFragment extends BaseMemberFragment implements OnClickListener {
	
	private RelativeLayout loginByMobileButton = null;
	private RelativeLayout loginByEmailButton = null;
	
	@Override
	protected int getContentView() {
	    return R.layout.fragment_mytv_login_main;
	}
	
	@Override
	protected void initialUIComponents(View layout) {
		// Button
		loginByMobileButton = (RelativeLayout) layout.findViewById(R.id.btn_mobile_login);
		loginByMobileButton.setOnClickListener(this);
		
		loginByEmailButton = (RelativeLayout) layout.findViewById(R.id.btn_email_login);
		loginByEmailButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Reference comparison against the two rows set in initialUIComponents; other views are
		// ignored.
		if (v == loginByMobileButton) {
			transaction(android.R.id.content, new LoginMobileFragment(), true);
		} else if (v == loginByEmailButton) {	
			transaction(android.R.id.content, new LoginEmailFragment(), true);
		}		
	}
}
