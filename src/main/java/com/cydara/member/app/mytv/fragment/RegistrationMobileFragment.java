/*
 * Collects an area code, mobile number and password, checks them, and asks the API to send an SMS
 * code to that number. Only the area code and number go into that request. On success all three
 * values and the subscribe choice are passed to RegisterSMSRequestProcessingFragment through
 * prepareArguments. Failures show a dialog built from the error code or a connection-problem text.
 * The eye icon reveals the password only while it is held down.
 */
package com.cydara.member.app.mytv.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydara.applicationconfig.TVBConfig;
import com.cydara.member.R;
import com.cydara.member.api.TvbMembershipAuthApi;
import com.cydara.member.api.TvbMembershipAuthApi.OnCompleteHandler;
import com.cydara.member.api.TvbMembershipAuthApi.ResultStatus;
import com.cydara.member.api.dataobject.StatusResponse;
import com.cydara.member.app.base.BaseMemberFragment;
import com.cydara.member.constant.ErrorMessage;
import com.cydara.member.util.MembershipUtil;

public class RegistrationMobileFragment extends BaseMemberFragment implements OnClickListener, OnTouchListener {
	public static final String TAG = RegistrationMobileFragment.class.getSimpleName();

	private EditText inputAreaCode = null;
	private EditText inputMobilePhone = null;
	private EditText inputPassword = null;
	private ImageView showPasswordButton = null;
	/**
	 * Its checked state is not sent with the SMS request; it is forwarded as the subscribe flag in
	 * the next fragment's arguments.
	 */
	private CheckBox agreeReceiveNewsCheckBox = null;
	private Button agreeAndContinuesButton = null;

	private TextView tnc = null;

	@Override
	protected int getContentView() {
		return R.layout.fragment_mytv_registration_mobile;
	}

	@Override
	protected void initialUIComponents(View fragmentView) {
		inputAreaCode = (EditText) fragmentView.findViewById(R.id.input_area_code);
		inputMobilePhone = (EditText) fragmentView.findViewById(R.id.input_mobile_phone);
		inputPassword = (EditText) fragmentView.findViewById(R.id.input_password);
		showPasswordButton = (ImageView) fragmentView.findViewById(R.id.btn_show_pw);
		showPasswordButton.setOnTouchListener(this);
		agreeReceiveNewsCheckBox = (CheckBox) fragmentView.findViewById(R.id.checkbox_subscribe);
		agreeAndContinuesButton = (Button) fragmentView.findViewById(R.id.btn_agree_and_continues);
		agreeAndContinuesButton.setOnClickListener(this);

		// Same terms text as the email form; the movement method makes the links in the HTML
		// tappable.
		tnc = (TextView) fragmentView.findViewById(R.id.txt_short_descliamer);
		tnc.setMovementMethod(LinkMovementMethod.getInstance());
		tnc.setText(Html.fromHtml(getString(R.string.register_tnc)));
	}

	@Override
	public void onClick(android.view.View target) {
		if ( target == agreeAndContinuesButton ) {
			if ( checkValidation() )
				sendSmsCodeRequest();
		}
	}


	/**
	 * Returns true only when all three fields are filled, the mobile number is digits only and the
	 * password passes the format check. Beyond being non-empty, the area code content is not
	 * checked. For example, area code 852 with number "9123 4567" fails isDigitsOnly because of
	 * the space and shows the mobile format error. Every false result shows exactly one dialog.
	 */
	private boolean checkValidation() {
		boolean isValid = false;
		String areaCodeStr = inputAreaCode.getText().toString();
		String mobilePhoneStr = inputMobilePhone.getText().toString();
		String passwordStr = inputPassword.getText().toString();
		// Check Empty
		if(!(TextUtils.isEmpty(areaCodeStr) || TextUtils.isEmpty(mobilePhoneStr) || TextUtils.isEmpty(passwordStr))) {
			// Check digits only & password format 
			if( !TextUtils.isDigitsOnly(mobilePhoneStr) ) {
				showDialog(
						null,
						TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "registration_fail", R.string.registration_fail),
						TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "mobile_format_error", R.string.mobile_format_error)
				);
			}
			else if ( !MembershipUtil.checkPasswordFormatValidation(passwordStr) ) {
				showDialog(
						null,
						TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "registration_fail", R.string.registration_fail),
						TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "1030803", R.string.password_format_error)
				);
			}
			else {
				isValid = true;
			}
		}
		else if ( TextUtils.isEmpty(mobilePhoneStr) && TextUtils.isEmpty(passwordStr) ) {
			showDialog(
					null,
					TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "registration_fail", R.string.registration_fail),
					TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "mobile_password_empty", R.string.mobile_password_empty)
			);
		}
		else if ( TextUtils.isEmpty(areaCodeStr) ) {
			showDialog(
					null,
					TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "registration_fail", R.string.registration_fail),
					TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "mobile_empty_area", R.string.mobile_empty_area)
			);
		}
		else if ( TextUtils.isEmpty(mobilePhoneStr) ) {
			showDialog(
					null,
					TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "registration_fail", R.string.registration_fail),
					TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "moblie_empty", R.string.moblie_empty)
			);
		}
		else if ( TextUtils.isEmpty(passwordStr) ) {
			showDialog(
					null,
					TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "registration_fail", R.string.registration_fail),
					TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "mobile_password_empty", R.string.mobile_password_empty)
			);
		}
		return isValid;
	}

	/**
	 * Sends only the area code and mobile number, and passes empty strings for the last two API
	 * parameters. The password stays in the form until the success path forwards it.
	 */
	private void sendSmsCodeRequest() {
		Log.e(TAG, "KEY_MOBILE_PHONE()");

		OnCompleteHandler<StatusResponse> completeHandler = new OnCompleteHandler<StatusResponse>() {

			@Override
			public void onComplete(StatusResponse parsedObject, ResultStatus status) {
				MembershipUtil.dismissPogressDialog();
				// The dialogs and the fragment transaction below need an attached activity, so a
				// detached fragment stops after closing the progress dialog.
				if ( getActivity() == null ) {
					return;
				}

				if ( status == ResultStatus.SUCCESS ) {
					// A successful SMS request moves straight to the processing screen with no
					// confirmation dialog, unlike the email flow.
					gotoSMSRequestProcessingFragment();
				} 
				else if ( status == ResultStatus.FAILURE ) {
					// A FAILURE with a parsed body shows the message for its error_code; without a
					// body, or on NULL_RESPONSE, the connection-problem text is shown.
					if ( parsedObject != null ) {
						showDialog(
								null, 
								ErrorMessage.getErrorMessage(currentlyAssociatedActivity, parsedObject.error_code)
						);
					}
					else {
						showDialog(
								null,
								TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "-1009", R.string.err_msg_connection_problem)
						);
					}
				}
				else if ( status == ResultStatus.NULL_RESPONSE ){
					showDialog(
							null,
							TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "-1009", R.string.err_msg_connection_problem)
					);
				}
			}
		};

		String areaCodeStr = inputAreaCode.getText().toString();
		String mobilePhoneStr = inputMobilePhone.getText().toString();

		try {
			// The progress dialog appears and the request is sent only when isConnectingInternet
			// returns true; an exception on this path is only printed.
			if ( isConnectingInternet(currentlyAssociatedActivity,
					TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "-1009", R.string.err_msg_connection_problem)
					)
			) {
				MembershipUtil.showProgressDialog(getActivity());
				TvbMembershipAuthApi.requestSMSCode(
						completeHandler, 
						areaCodeStr, 
						mobilePhoneStr, 
						"",
						"");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the fields again when the response arrives, so any edit made while the request was
	 * running is what gets forwarded.
	 */
	private void gotoSMSRequestProcessingFragment() {
		String mAreaCode = inputAreaCode.getText().toString();  
		String mMobilePhone = inputMobilePhone.getText().toString();
		String mPassword = inputPassword.getText().toString();
		boolean isAgree = agreeReceiveNewsCheckBox.isChecked();         
		// Arguments are built with the processing fragment's own helper, so the keys match the
		// ones it and the verify step receive.
		Bundle bundle = RegisterSMSRequestProcessingFragment.prepareArguments(
				mAreaCode, mMobilePhone, mPassword, isAgree);
		RegisterSMSRequestProcessingFragment fragment = new RegisterSMSRequestProcessingFragment();
		fragment.setArguments(bundle);

		transaction(android.R.id.content, fragment, true);


	}

	@Override
	public boolean onTouch(View target, MotionEvent event) {
		// Consuming every event on the eye icon is what lets ACTION_UP reach this listener. Other
		// views get false and keep their default handling.
		if ( target == showPasswordButton ) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The text is shown in plain form while the finger is down and masked again on
				// ACTION_UP; other actions leave the current state as it is.
				inputPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				break;
			case MotionEvent.ACTION_UP:
				inputPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				break;

			default:
				break;
			}
			return true;
		}
		return false;
	}



}
