/*
 * Shows the final registration screen, and tapping done reports RESULT_OK and closes the hosting
 * activity and any activity it started for registration.
 */
package com.cydara.member.app.mytv.fragment;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.cydara.member.R;
import com.cydara.member.app.RequestCode;
import com.cydara.member.app.base.BaseMemberFragment;

public class RegistrationSuccessFragment extends BaseMemberFragment implements OnClickListener {
	
	private Button doneButton = null;
	
	@Override
	protected int getContentView() {
		return R.layout.fragment_mytv_registration_success;
	}

	@Override
	protected void initialUIComponents(View view) {
		this.doneButton = (Button) view.findViewById(R.id.btn_done);
		this.doneButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view == this.doneButton) {
			int resultCode = Activity.RESULT_OK;
			// When the activity is embedded in a parent, the result is set on the parent instead.
			// Then finishActivity closes any activity this one started with the REGISTRATION
			// request code before the activity finishes itself.
			if (this.currentlyAssociatedActivity.getParent() == null) {
				Log.e(TAG, "currentlyAssociatedActivity.getParent() == null");
				this.currentlyAssociatedActivity.setResult(resultCode, null);
			} else {
				Log.e(TAG, "currentlyAssociatedActivity.getParent() != null");
				currentlyAssociatedActivity.getParent().setResult(resultCode, null);
			}
			Log.e(TAG, "currentlyAssociatedActivity.finishActivity(RequestCode.REGISTRATION);");
			// request code of the registration activity
			this.currentlyAssociatedActivity.finishActivity(RequestCode.REGISTRATION);
			this.currentlyAssociatedActivity.finish();
		}
	}

	
	
}
