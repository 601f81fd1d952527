/*
 * Runs the second step of mobile registration, where the user enters the SMS verification code and
 * taps done to register with the area code, phone, password and subscribe flag passed in the
 * fragment's arguments. prepareArguments builds those arguments, and the caller must set them
 * before the fragment is used, because both request methods read them back through getArguments.
 * The resend link starts disabled and is enabled 60 seconds after each resume or resend tap. From
 * the third tap on, it shows a cannot-receive-SMS message instead of requesting a code. A
 * successful registration leads through a dialog to RegistrationSuccessFragment, and failures show
 * the server's error text or a connection message.
 */
package com.cydara.member.app.mytv.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cydara.applicationconfig.TVBConfig;
import com.cydara.member.R;
import com.cydara.member.api.TvbMembershipAuthApi;
import com.cydara.member.api.TvbMembershipAuthApi.OnCompleteHandler;
import com.cydara.member.api.TvbMembershipAuthApi.ResultStatus;
import com.cydara.member.api.dataobject.StatusResponse;
import com.cydara.member.api.dataobject.UserInfoResult;
import com.cydara.member.app.base.BaseMemberFragment;
import com.cydara.member.constant.ErrorMessage;
import com.cydara.member.singleton.TvbMemberInfo;
import com.cydara.member.util.MembershipUtil;

import java.util.TimerTask;

public class RegistrationMobileVerifyFragment extends BaseMemberFragment implements OnClickListener {
	public static final String TAG = RegistrationMobileVerifyFragment.class.getSimpleName();
	
	public static final String KEY_AREA_CODE = "area_code";
	public static final String KEY_MOBILE_PHONE = "mobile_phone";
	public static final String KEY_PASSWORD = "password";
	public static final String KEY_SUBCRIBE = "subscribe";
	
	private EditText inputVerificationCode = null;
	private Button doneButton = null;
	private TextView resend = null;
	/**
	 * Counts resend taps for this instance and is never reset, so once it reaches 3 every later
	 * tap shows the dialog and sends nothing.
	 */
	private int resendCounter = 0;

	/**
	 * The keys used here must match the ones read back in sendRegistrationRequest and
	 * sendSmsRequest.
	 */
	public static Bundle prepareArguments(String areaCode, String mobilephone, String password, boolean subscribe){
		Bundle bundle = new Bundle();
		bundle.putString(KEY_AREA_CODE, areaCode);
		bundle.putString(KEY_MOBILE_PHONE, mobilephone);
		bundle.putString(KEY_PASSWORD, password);
		bundle.putBoolean(KEY_SUBCRIBE, subscribe);
		return bundle;
	}
	
	
	@Override
	protected int getContentView() {
		return R.layout.fragment_mytv_registration_mobile_verify;
	}

	@Override
	protected void initialUIComponents(View view) {
		this.inputVerificationCode = (EditText) view.findViewById(R.id.input_verification_code);
		this.doneButton = (Button) view.findViewById(R.id.btn_done);
		this.doneButton.setOnClickListener(this);
		this.resend = (TextView)view.findViewById(R.id.txt_resend);
		this.resend.setOnClickListener(this);
		// Stays disabled until the delayed task from startTimer enables it, so no new SMS can be
		// requested during the first 60 seconds.
		this.resend.setEnabled(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume posts another delayed enable, and earlier posts are not cancelled.
		startTimer();
	}
	
	private void startTimer() {
		TimerTask task = new TimerTask() {
		    @Override
		    public void run() {
		        try {
		        	// A task that fires late only touches the view if the field is set, and the
		        	// empty catch drops any exception raised here.
		        	if (resend != null) {
		        		resend.setEnabled(true);
		        	}
		        } catch (Exception e) {}
		    }
		};
		// The TimerTask is used only as a Runnable. new Handler() binds to the looper of the
		// calling thread, which is the main thread for lifecycle and click callbacks, so run()
		// executes where it may touch views after 60000 ms, that is 60 s.
		new Handler().postDelayed(task, 60000);
	}
	
	@Override
	public void onClick(View view) {
		if (view == this.doneButton) {
			if (this.checkValidation()) {
				this.sendRegistrationRequest();
			}
		} else if (view == this.resend) {
			// The counter is incremented before the check. Taps 1 and 2 send an SMS, and tap 3 and
			// every later tap show the dialog.
			this.resendCounter++;
			if (this.resendCounter >= 3) {
				showDialog(null, TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(),
						TvbMembershipAuthApi.currentLanguage, "cannot_receive_sms", R.string.cannot_receive_sms));
			} else {
				// The link is disabled and the 60-second wait restarted before sending, so
				// repeated taps cannot fire further requests while waiting.
				this.resend.setEnabled(false);
				this.startTimer();
				this.sendSmsRequest();
			}
		}
	}

	/**
	 * Only checks that the code is non-empty. Empty input shows a registration-failed dialog with
	 * the verify_code_null text and returns false, so onClick sends nothing.
	 */
	private boolean checkValidation() {
		boolean validationResult = false;
		String verificationCode = this.inputVerificationCode.getText().toString();
		if (!TextUtils.isEmpty(verificationCode)){
			validationResult = true;
		} else {
			this.showDialog(null, TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(),
					TvbMembershipAuthApi.currentLanguage, "registration_fail", R.string.registration_fail), 
					TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(),
					TvbMembershipAuthApi.currentLanguage, "verify_code_null", R.string.verify_code_null));
			validationResult = false;
		}
		return validationResult;
	}

	private void sendRegistrationRequest() {
		Log.e(TAG, "sendRegistrationRequest()");
		OnCompleteHandler<UserInfoResult> onCompleteRegisterHandler = new OnCompleteHandler<UserInfoResult>() {

			@Override
			public void onComplete(UserInfoResult parsedObject, ResultStatus resultStatus) {
				// The progress dialog is dismissed first for every outcome. If the fragment is no
				// longer attached, the callback stops before any code that needs the activity.
				MembershipUtil.dismissPogressDialog();
				if (getActivity() == null) {
					return;
				}
				if (resultStatus == ResultStatus.SUCCESS) {
					showDialog(
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int which) {
							// The success screen opens only after the user acknowledges the
							// dialog.
							transaction(android.R.id.content, new RegistrationSuccessFragment(), true);
						}
					}, TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(),
							TvbMembershipAuthApi.currentLanguage, "login_success", R.string.login_success));
				} else if (resultStatus == ResultStatus.FAILURE) {
					// When a failure has a body, its error_code is mapped through ErrorMessage.
					// Without a body, it falls back to the same connection-problem text used for
					// NULL_RESPONSE.
					if (parsedObject != null) {
						showDialog(null, ErrorMessage.getErrorMessage(currentlyAssociatedActivity,
								parsedObject.error_code));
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

		// Requires the arguments set through prepareArguments. A null bundle would fail here,
		// outside the try below.
		Bundle bundle = this.getArguments();
		String areaCode = bundle.getString(KEY_AREA_CODE);
		String mobilePhone = bundle.getString(KEY_MOBILE_PHONE);
		String password = bundle.getString(KEY_PASSWORD);
		boolean subscribe = bundle.getBoolean(KEY_SUBCRIBE);
		String smsCode = this.inputVerificationCode.getText().toString();
		try {
			// The progress dialog and the request happen only when isConnectingInternet returns
			// true. It is given the connection-problem text as its message.
			if (isConnectingInternet(currentlyAssociatedActivity, TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(),
					TvbMembershipAuthApi.currentLanguage, "-1009", R.string.err_msg_connection_problem)) == true) {
				// The progress dialog opened here is closed at the start of the handler callback.
				MembershipUtil.showProgressDialog(getActivity());
				TvbMembershipAuthApi.requestRegistrationByMobileWithSmsCode(currentlyAssociatedActivity, onCompleteRegisterHandler, 
						areaCode, mobilePhone, password, subscribe, smsCode);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	private void sendSmsRequest() {
		OnCompleteHandler<StatusResponse> requestSmsHandler = new OnCompleteHandler<StatusResponse>() {

			@Override
			public void onComplete(final StatusResponse parsedObject, ResultStatus resultStatus) {
				MembershipUtil.dismissPogressDialog();
				if (getActivity() == null) {
					return;
				}
				// A successfully sent SMS needs no UI change, and the resend link stays disabled
				// until its timer fires.
				if (resultStatus == ResultStatus.SUCCESS) {
				} else if (resultStatus == ResultStatus.FAILURE) {
					if (parsedObject != null) {
						showDialog(null, ErrorMessage.getErrorMessage(currentlyAssociatedActivity,
								parsedObject.error_code));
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

		if (this.isConnectingInternet(currentlyAssociatedActivity, TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(),
				TvbMembershipAuthApi.currentLanguage, "-1009", R.string.err_msg_connection_problem)) == true) {
			Bundle bundle = this.getArguments();
			String areaCode = bundle.getString(KEY_AREA_CODE);
			String mobilePhone = bundle.getString(KEY_MOBILE_PHONE);
			MembershipUtil.showProgressDialog(getActivity());
			// Passes the member id held by the TvbMemberInfo singleton and an empty last argument,
			// along with the area code and phone from the arguments.
			TvbMembershipAuthApi.requestSMSCode(requestSmsHandler, areaCode, mobilePhone, 
					TvbMemberInfo.getInstance().getMemberId(), "");
		}

	}
	
}
