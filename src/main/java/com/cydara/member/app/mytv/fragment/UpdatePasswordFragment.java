/*
 * Changes the signed-in member's password on the server. initialUIComponents binds three inputs
 * and a press-to-reveal button for each. Done runs checkValidation, which shows an error dialog
 * when a field is empty or when new and confirm differ. Otherwise sendUpdatePasswordRequest posts
 * the old, new and repeat values with the member token through
 * TvbMembershipAuthApi.requestUpdateUserInfo. The asynchronous callback dismisses the progress
 * dialog, then either pops the back stack on success or shows a server or connection error dialog.
 */
package com.cydara.member.app.mytv.fragment;

import android.annotation.SuppressLint;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.cydara.applicationconfig.TVBConfig;
import com.cydara.member.R;
import com.cydara.member.api.TvbMembershipAuthApi;
import com.cydara.member.api.dataobject.UpdateUserInfoResult;
import com.cydara.member.api.helper.UpdateUserInfoApi;
import com.cydara.member.app.base.BaseMemberFragment;
import com.cydara.member.constant.ErrorMessage;
import com.cydara.member.singleton.TvbMemberInfo;
import com.cydara.member.util.MembershipUtil;

public class UpdatePasswordFragment extends BaseMemberFragment implements View.OnTouchListener {
	private EditText inputOldPassword = null;
	private EditText inputNewPassword = null;
	private EditText inputConfirmPassword = null;

	private ImageView showOldPasswordButton = null;
	private ImageView showNewPasswordButton = null;
	/**
	 * Each reveal button is matched to its input by reference inside onTouch.
	 */
	private ImageView showConfirmPasswordButton = null;

	@Override
	protected int getContentView() {
		return R.layout.fragment_update_password;
	}

	@Override
	protected void initialUIComponents(View rootView) {

		this.inputOldPassword = (EditText) rootView.findViewById(R.id.input_old_password);
		this.inputNewPassword = (EditText) rootView.findViewById(R.id.input_new_password);
		this.inputConfirmPassword = (EditText) rootView.findViewById(R.id.input_confirm_password);

		this.showOldPasswordButton = (ImageView) rootView.findViewById(R.id.btn_show_old_password);
		this.showNewPasswordButton = (ImageView) rootView.findViewById(R.id.btn_show_new_password);
		this.showConfirmPasswordButton = (ImageView) rootView.findViewById(R.id.btn_show_confirm_password);
		// One listener serves all three buttons; onTouch tells them apart by view identity.
		this.showOldPasswordButton.setOnTouchListener(this);
		this.showNewPasswordButton.setOnTouchListener(this);
		this.showConfirmPasswordButton.setOnTouchListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onResume() {

		super.onResume();

		// Requested on every resume so the Done item from mytv_edit_done is inflated into the
		// action bar.
		this.setHasOptionsMenu(true);

		ActionBar actionBar = ((AppCompatActivity) this.getActivity()).getSupportActionBar();

		actionBar.setTitle(R.string.reset_password);

		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		inflater.inflate(R.menu.mytv_edit_done, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = false;

		switch (item.getItemId()) {
			case R.id.action_done:
				this.checkValidation();
				// Returns true even when validation fails, so the Done tap counts as handled and
				// the screen stays open behind the error dialog.
				result = true;
				break;
			default:
				result = false;
				break;
		}

		return result;
	}

	private void checkValidation() {

		boolean validationPassed = true;

		String errMsg = null;

		// TextUtils.isEmpty treats null and zero-length text as empty, so whitespace-only
		// passwords pass; e.g. old "a", new "", confirm "" yields password_empty before any
		// mismatch check.
		if (TextUtils.isEmpty(this.inputOldPassword.getText()) || TextUtils.isEmpty(this.inputNewPassword.getText()) || TextUtils.isEmpty(this.inputConfirmPassword.getText())) {

			validationPassed = false;
			errMsg = TVBConfig.shareInstance().getMessage(this.getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "password_empty", R.string.password_empty);
		}
		else if (this.inputNewPassword.getText().toString().equals(this.inputConfirmPassword.getText().toString()) == false) {

			validationPassed = false;
			// Reached only when all three fields are filled; the comparison is exact and
			// case-sensitive, so "Abc" against "abc" lands here.
			errMsg = TVBConfig.shareInstance().getMessage(this.getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "Password_Mismatch", R.string.password_mismatch);
		}

		if (validationPassed) {
			this.sendUpdatePasswordRequest();
		}
		else {

			// errMsg is set on this path because each failing branch above assigns it.
			this.showDialog(null, errMsg);
		}
	}

	private void sendUpdatePasswordRequest() {

		// Prepare the callback
		TvbMembershipAuthApi.OnCompleteHandler<UpdateUserInfoResult> completeHandler = new TvbMembershipAuthApi.OnCompleteHandler<UpdateUserInfoResult>() {
			// Runs when the request finishes; the progress dialog is dismissed first so it comes
			// down even if the fragment has lost its activity.
			@Override
			public void onComplete(UpdateUserInfoResult parsedObject, TvbMembershipAuthApi.ResultStatus status) {

				// Cancel the dialog
				MembershipUtil.dismissPogressDialog();

				// Once detached, getActivity is null and the dialog and fragment-manager calls
				// below need it, so the result is dropped.
				if (UpdatePasswordFragment.this.getActivity() == null) {
					return;
				}

				// Statuses other than the three handled below leave the screen unchanged with no
				// message.
				if (status == TvbMembershipAuthApi.ResultStatus.SUCCESS) {

					UpdatePasswordFragment.this.getFragmentManager().popBackStack();
				}
				else if (status == TvbMembershipAuthApi.ResultStatus.FAILURE) {

					// A parsed body means the server answered with an error_code, which
					// ErrorMessage maps to text; a null body on FAILURE is reported as a
					// connection problem.
					if (parsedObject != null) {

						UpdatePasswordFragment.this.showDialog(null, ErrorMessage.getErrorMessage(UpdatePasswordFragment.this.currentlyAssociatedActivity, parsedObject.error_code));
					}
					else {

						// Network Failure
						UpdatePasswordFragment.this.showDialog(null, TVBConfig.shareInstance().getMessage(UpdatePasswordFragment.this.getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "-1009", R.string.err_msg_connection_problem));
					}
				}
				else if (status == TvbMembershipAuthApi.ResultStatus.NULL_RESPONSE) {

					// Network Failure
					UpdatePasswordFragment.this.showDialog(null, TVBConfig.shareInstance().getMessage(UpdatePasswordFragment.this.getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "-1009", R.string.err_msg_connection_problem));
				}
			}
		};

		// Prepare request bundle
		UpdateUserInfoApi.UpdateRequestBundle requestBundle = new UpdateUserInfoApi.UpdateRequestBundle();

		// The repeat value is sent alongside the new one even though the two were already compared
		// locally.
		requestBundle.password_old = this.inputOldPassword.getText().toString();

		requestBundle.password_new = this.inputNewPassword.getText().toString();

		requestBundle.password_new_repeat = this.inputConfirmPassword.getText().toString();

		// The progress dialog and request happen only when isConnectingInternet returns true; it
		// receives the connection-problem message for the other case.
		if (this.isConnectingInternet(this.currentlyAssociatedActivity, TVBConfig.shareInstance().getMessage(this.getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "-1009", R.string.err_msg_connection_problem))) {

			// Show a dialog
			MembershipUtil.showProgressDialog(this.getActivity());

			// Send the actual request
			TvbMembershipAuthApi.requestUpdateUserInfo(completeHandler, TvbMemberInfo.getInstance().getToken(), requestBundle);
		}
	}

	/**
	 * Press-and-hold reveal: ACTION_DOWN switches the matching field to
	 * HideReturnsTransformationMethod so characters show as typed, and ACTION_UP restores
	 * PasswordTransformationMethod to mask them again.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Returning true for the three buttons consumes ACTION_DOWN, which keeps the later
		// ACTION_UP of the same gesture coming to this listener.
		boolean result = true;

		if (v == this.showOldPasswordButton) {

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					this.inputOldPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					break;

				case MotionEvent.ACTION_UP:

					this.inputOldPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
					break;

				default:
					break;
			}
		}
		else if (v == this.showNewPasswordButton) {

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					this.inputNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					break;

				case MotionEvent.ACTION_UP:

					this.inputNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
					break;

				default:
					break;
			}
		}
		else if (v == this.showConfirmPasswordButton) {

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					this.inputConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					break;

				case MotionEvent.ACTION_UP:

					this.inputConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
					break;

				default:
					break;
			}
		}
		else {
			// Touches on any other view are left unconsumed for normal handling.
			result = false;
		}

		return result;
	}
}
