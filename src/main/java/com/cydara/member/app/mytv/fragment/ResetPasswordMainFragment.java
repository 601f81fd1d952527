/*
 * Runs the first step of password reset, where the user gives either an email or an area code and
 * mobile phone. onClick chooses the route: a valid email is sent to the email reset request,
 * otherwise a complete digits-only phone is sent to the mobile request, and anything else shows
 * the matching input error. Each request method checks connectivity, shows a progress dialog and
 * calls TvbMembershipAuthApi. Its callback dismisses the dialog and then either navigates or shows
 * an error dialog. Email success opens ResetPasswordSuccessEmailFragment, and mobile success opens
 * ResetPasswordMobileFragment with the area code and phone that were sent.
 */
package com.cydara.member.app.mytv.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.cydara.applicationconfig.TVBConfig;
import com.cydara.member.R;
import com.cydara.member.api.TvbMembershipAuthApi;
import com.cydara.member.api.TvbMembershipAuthApi.OnCompleteHandler;
import com.cydara.member.api.TvbMembershipAuthApi.ResultStatus;
import com.cydara.member.api.dataobject.StatusResponse;
import com.cydara.member.app.base.BaseMemberFragment;
import com.cydara.member.constant.ErrorMessage;
import com.cydara.member.util.MembershipUtil;

public class ResetPasswordMainFragment extends BaseMemberFragment implements OnClickListener {
	public static final String TAG = ResetPasswordMainFragment.class.getSimpleName();

	private EditText inputEmail = null;
	private EditText inputAreaCode = null;
	private EditText inputMobilePhone = null;
	private Button doneButton = null;

	@Override
	protected int getContentView() {
		return R.layout.fragment_mytv_reset_password_main;
	}

	@Override
	protected void initialUIComponents(View view) {
		this.inputEmail = (EditText) view.findViewById(R.id.input_email);
		this.inputAreaCode = (EditText) view.findViewById(R.id.input_area_code);
		this.inputMobilePhone = (EditText) view.findViewById(R.id.input_mobile_phone);
		this.doneButton = (Button) view.findViewById(R.id.btn_done);
		this.doneButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view == this.doneButton) {
			String userEamil = this.inputEmail.getText().toString();
			String areacode = this.inputAreaCode.getText().toString();
			String mobilephone = this.inputMobilePhone.getText().toString();
			
			// Branch order matters. An email that passes checkEmailFormatValidation wins even when
			// the phone fields are also filled, and an invalid email with a valid phone still
			// takes the SMS route.
			if (!TextUtils.isEmpty(userEamil) && MembershipUtil.checkEmailFormatValidation(userEamil)) {
				this.sendResetPasswordByEmailRequest();
			} else if (!TextUtils.isEmpty(areacode) && !TextUtils.isEmpty(mobilephone)
					&& TextUtils.isDigitsOnly(mobilephone)) {
				this.sendSmsCodeRequest();
			} else if (!TextUtils.isEmpty(userEamil) && !MembershipUtil.checkEmailFormatValidation(userEamil)) {
				this.showDialog(null, TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(),
						TvbMembershipAuthApi.currentLanguage, "email_format_error", R.string.email_format_error));
			} else if (!TextUtils.isEmpty(areacode) && TextUtils.isEmpty(mobilephone)) {
				this.showDialog(null, TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(),
						TvbMembershipAuthApi.currentLanguage, "moblie_empty", R.string.moblie_empty));
			} else if (TextUtils.isEmpty(areacode)) {
				this.showDialog(null, TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(),
						TvbMembershipAuthApi.currentLanguage, "mobile_empty_area", R.string.mobile_empty_area));
			} else if (!TextUtils.isEmpty(areacode) && !TextUtils.isEmpty(mobilephone) && !TextUtils.isDigitsOnly(mobilephone)) {
				this.showDialog(null, TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(),
						TvbMembershipAuthApi.currentLanguage, "mobile_format_error", R.string.mobile_format_error));
			}
		}
	}

	private void sendResetPasswordByEmailRequest() {
		OnCompleteHandler<StatusResponse> onCompleteHandler = new OnCompleteHandler<StatusResponse>() {
			@Override
			public void onComplete(final StatusResponse parsedObject, ResultStatus resultStatus) {
				MembershipUtil.dismissPogressDialog();
				if (getActivity() == null) {
					return;
				}
				if (resultStatus == ResultStatus.SUCCESS) {
					goToResetPasswordSuccessPage();
				} else if (resultStatus == ResultStatus.FAILURE) {
					if (parsedObject != null) {
						showDialog(null, ErrorMessage.getErrorMessage(currentlyAssociatedActivity, parsedObject.error_code));
					} else {
						showDialog(null, TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(),
								TvbMembershipAuthApi.currentLanguage, "-1009", R.string.err_msg_connection_problem));
					}
				} else if (resultStatus == ResultStatus.NULL_RESPONSE) {
					showDialog(null, TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(),
							TvbMembershipAuthApi.currentLanguage, "-1009", R.string.err_msg_connection_problem));
				}
			}
		};

		// The email is read from the field again at send time rather than being passed in from
		// onClick.
		String userEmail = this.inputEmail.getText().toString();
		if (this.isConnectingInternet(currentlyAssociatedActivity, TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(),
				TvbMembershipAuthApi.currentLanguage, "-1009", R.string.err_msg_connection_problem)) == true) {
			MembershipUtil.showProgressDialog(getActivity());
			TvbMembershipAuthApi.notifyForgetPasswordByEmail(onCompleteHandler, userEmail);
		}
	}

	private void goToResetPasswordSuccessPage() {
		this.transaction(android.R.id.content, new ResetPasswordSuccessEmailFragment(), true);
	}

	private void sendSmsCodeRequest() {
		Log.e(TAG, "sendSmsCodeRequest()");
		// The values are captured as final locals so the callback navigates with the same values
		// that were sent, even if the fields are edited while the request runs.
		final String areaCode = this.inputAreaCode.getText().toString();
		final String mobilePhone = this.inputMobilePhone.getText().toString();
		
		OnCompleteHandler<StatusResponse> onCompleteHandler = new OnCompleteHandler<StatusResponse>() {
			@Override
			public void onComplete(final StatusResponse parsedObject, ResultStatus resultStatus) {
				MembershipUtil.dismissPogressDialog();
				if (getActivity() == null) {
					return;
				}
				if (resultStatus == ResultStatus.SUCCESS) {
					// Success carries the same area code and phone on to the mobile reset page.
					gotoMobileResetPasswordPage(areaCode, mobilePhone);
				} else if (resultStatus == ResultStatus.FAILURE) {
					if (parsedObject != null) {
						showDialog(null, ErrorMessage.getErrorMessage(currentlyAssociatedActivity, parsedObject.error_code));
					} else {
						showDialog(null, TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(),
								TvbMembershipAuthApi.currentLanguage, "-1009", R.string.err_msg_connection_problem));
					}
				} else if (resultStatus == ResultStatus.NULL_RESPONSE) {
					showDialog(null, TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(),
							TvbMembershipAuthApi.currentLanguage, "-1009", R.string.err_msg_connection_problem));
				}
			}
		};

		// Exceptions from the connectivity check or the request are only printed, and the click
		// otherwise has no visible effect.
		try {
			if (this.isConnectingInternet(currentlyAssociatedActivity, TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(),
					TvbMembershipAuthApi.currentLanguage, "-1009", R.string.err_msg_connection_problem)) == true) {
				MembershipUtil.showProgressDialog(getActivity());
				TvbMembershipAuthApi.notifyForgetPasswordByMobile(onCompleteHandler, areaCode, mobilePhone);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	private void gotoMobileResetPasswordPage(String areaCode, String mobilePhone) {
		// The arguments come from ResetPasswordMobileFragment.prepareArguments and are attached
		// before the transaction, so the next page can read the area code and phone.
		Bundle bundle = ResetPasswordMobileFragment.prepareArguments(areaCode, mobilePhone);
		ResetPasswordMobileFragment fragment = new ResetPasswordMobileFragment();
		fragment.setArguments(bundle);
		this.transaction(android.R.id.content, fragment, true);
		
	}
}
