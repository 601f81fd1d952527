/*
 * Collects a new password and an SMS verification code, then asks the membership API to reset the
 * password for the area code and mobile number passed in as fragment arguments. The layout is
 * inflated by the base class, which then calls initialUIComponents to wire the fields. Confirm
 * runs checkValidation and then sendResetPasswordRequest; success replaces this screen with
 * ResetPasswordSuccessMobileFragment, carrying the same number and the new password. The resend
 * link requests another SMS code but is gated by a one-minute delayed re-enable and a per-screen
 * click counter. Holding the eye icon shows the password as plain text until release.
 */
package com.cydara.member.app.mytv.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydara.applicationconfig.TVBConfig;
import com.cydara.member.R;
import com.cydara.member.api.TvbMembershipAuthApi;
import com.cydara.member.api.dataobject.StatusResponse;
import com.cydara.member.app.base.BaseMemberFragment;
import com.cydara.member.constant.ErrorMessage;
import com.cydara.member.util.MembershipUtil;

import java.util.TimerTask;

public class ResetPasswordMobileFragment extends BaseMemberFragment implements View.OnClickListener, View.OnTouchListener {
    public static final String TAG = ResetPasswordMobileFragment.class.getSimpleName();

    /**
     * Argument keys read back by getArguments() in both request methods and in
     * goToResetPasswordSuccessPage; they must match the keys written by prepareArguments.
     */
    public static final String KEY_AREA_CODE = "area_code";
    public static final String KEY_MOBILE_PHONE = "mobile_phone";

    private EditText inputNewPassword = null;
    private ImageView showPasswordButton = null;
    private EditText inputVerificationCode = null;
    private Button confirmButton = null;
    private TextView resend = null;
    /**
     * Counts taps on the resend link for the lifetime of this fragment instance; it is never reset
     * in this class.
     */
    private int resendCounter = 0;

    /**
     * Builds the argument Bundle a caller attaches with setArguments before showing this fragment;
     * either value may be null and is then sent to the API as null.
     */
    public static Bundle prepareArguments(String areaCode, String mobilePhone) {
        Bundle arguments = new Bundle();
        arguments.putString(KEY_AREA_CODE, areaCode);
        arguments.putString(KEY_MOBILE_PHONE, mobilePhone);
        return arguments;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_mytv_reset_password_mobile;
    }

    @Override
    protected void initialUIComponents(View parentView) {
        inputNewPassword = (EditText) parentView.findViewById(R.id.input_new_password);

        showPasswordButton = (ImageView) parentView.findViewById(R.id.btn_show_pw);
        // A touch listener rather than a click listener, so the press and the release can be
        // handled separately to reveal and then re-mask the password.
        showPasswordButton.setOnTouchListener(this);

        inputVerificationCode = (EditText) parentView.findViewById(R.id.input_verification_code);

        confirmButton = (Button) parentView.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);

        resend = (TextView) parentView.findViewById(R.id.txt_resend);
        resend.setOnClickListener(this);
        // Resend starts disabled; startTimer() enables it again, so the first resend is
        // possible one minute after the screen opens.
        resend.setEnabled(false);
        startTimer();
    }
    
    /**
     * Posts a task that re-enables the resend link after 60,000 ms (1*60*1000). The Handler is
     * bound to the looper of the calling thread, which here is the UI thread, so run() may touch
     * the view. Earlier posted tasks are not cancelled, so each call adds one more pending
     * re-enable. The TimerTask is only used as a Runnable and no Timer is involved.
     */
    private void startTimer(){
    	TimerTask task = new TimerTask() {
			
			@Override
			public void run() {
				try{
	    			// The null check guards the field; the try/catch swallows any exception so a
	    			// late run cannot crash the posted callback.
	    			if(resend != null)
	    				resend.setEnabled(true);
	    		}catch(Exception e){
	    			
	    		}
			}
		};
		Handler handle = new Handler();
		handle.postDelayed(task, 1*60*1000);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            if (checkValidation()) {
            	// Restarts the one-minute wait only after validation passes, so a rejected form
            	// does not post another re-enable.
            	startTimer();
                sendResetPasswordRequest();
            }

        } else if (v == resend) {
            // Counted before the check, so taps 1 and 2 each disable the link, restart the timer
            // and send a new code; tap 3 (counter = 3) and every later tap only show the
            // cannot-receive-SMS dialog.
            resendCounter++;
            if (resendCounter >= 3) {
            	showDialog(null,
                        TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(),
                                TvbMembershipAuthApi.currentLanguage, "cannot_receive_sms", R.string.cannot_receive_sms));
            } else {
                // Disabled before the request so the link cannot be tapped again until the posted
                // task re-enables it.
                resend.setEnabled(false);
                startTimer();
                sendSmsCodeRequest();
            }
        }
    }

    /**
     * Returns true only when both fields are non-empty and the password passes MembershipUtil's
     * format check; otherwise it shows exactly one dialog and returns false.
     */
    private boolean checkValidation() {
        boolean isValid = false;

        String pwd = inputNewPassword.getText().toString();
        String code = inputVerificationCode.getText().toString();

        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(code)) {
            // Password is checked first, so with both fields empty only the empty-password message
            // appears.
            if (TextUtils.isEmpty(pwd))
                showDialog(null,
                        TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(),
                                TvbMembershipAuthApi.currentLanguage, "new_password_empty", R.string.new_password_empty));
            else if (TextUtils.isEmpty(code))
                showDialog(null,
                        TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(),
                                TvbMembershipAuthApi.currentLanguage, "verify_code_null", R.string.verify_code_null));

        } else {
            // The format check runs only once both fields are filled, and its localized message is
            // looked up under the server error key "1030803".
            if (!MembershipUtil.checkPasswordFormatValidation(pwd))
                showDialog(null,
                        TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(),
                                TvbMembershipAuthApi.currentLanguage, "1030803", R.string.password_format_error));
            else
                isValid = true;
        }

        return isValid;
    }

    /**
     * Reads the code and password from the fields when called, then sends them with the arguments'
     * area code and number; a progress dialog stays up until the callback dismisses it.
     */
    private void sendResetPasswordRequest() {
        TvbMembershipAuthApi.OnCompleteHandler<StatusResponse> onCompleteHandler = new
                TvbMembershipAuthApi.OnCompleteHandler<StatusResponse>() {
                    @Override
                    public void onComplete(StatusResponse parsedObject, TvbMembershipAuthApi.ResultStatus status) {
                        // Dismissed before the detached check so the dialog never stays up, even
                        // when the fragment has left its activity.
                        MembershipUtil.dismissPogressDialog();
                        // The API may answer after the user has left; every later branch calls
                        // getActivity(), so it returns early here when there is none.
                        if (getActivity() == null) {
                            return;
                        }
                        if (status == TvbMembershipAuthApi.ResultStatus.SUCCESS) {
                            goToResetPasswordSuccessPage();

                        } else if (status == TvbMembershipAuthApi.ResultStatus.FAILURE) {
                            // FAILURE with a parsed body maps the server error_code to a message;
                            // FAILURE without a body is treated like a connection problem.
                            if (parsedObject != null)
                                showDialog(null,
                                        ErrorMessage.getErrorMessage(currentlyAssociatedActivity, parsedObject.error_code));
                            else
                                showDialog(null,
                                        TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(),
                                                TvbMembershipAuthApi.currentLanguage, "-1009", R.string.err_msg_connection_problem));

                        } else if (status == TvbMembershipAuthApi.ResultStatus.NULL_RESPONSE) {
                            showDialog(null,
                                    TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(),
                                            TvbMembershipAuthApi.currentLanguage, "-1009", R.string.err_msg_connection_problem));
                        }
                    }
                };
        String areaCode = null;
        String mobilePhone = null;

        String smsCode = inputVerificationCode.getText().toString();
        String newPassword = inputNewPassword.getText().toString();

        // With no arguments both values stay null and are still sent.
        Bundle arguments = getArguments();
        if (arguments != null) {
            areaCode = arguments.getString(KEY_AREA_CODE);
            mobilePhone = arguments.getString(KEY_MOBILE_PHONE);
        }

        // The progress dialog and the request happen only when isConnectingInternet returns true;
        // the connection-problem message is passed along to it.
        if (isConnectingInternet(currentlyAssociatedActivity,
                TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(),
                        TvbMembershipAuthApi.currentLanguage, "-1009", R.string.err_msg_connection_problem))) {
            MembershipUtil.showProgressDialog(getActivity());
            TvbMembershipAuthApi.requestPasswordResetByMobile(onCompleteHandler, areaCode, mobilePhone, smsCode, newPassword);
        }
    }

    /**
     * Asks the API to send a new SMS code to the number from the arguments; it is reached only
     * from the resend link and logs its call at error level.
     */
    private void sendSmsCodeRequest() {
        Log.e(TAG, "sendSmsCodeRequest()");
        String areaCode = null;
        String mobilePhone = null;

        Bundle arguments = getArguments();
        if (arguments != null) {
            areaCode = arguments.getString(KEY_AREA_CODE);
            mobilePhone = arguments.getString(KEY_MOBILE_PHONE);
        }
        TvbMembershipAuthApi.OnCompleteHandler<StatusResponse> onCompleteHandler
                = new TvbMembershipAuthApi.OnCompleteHandler<StatusResponse>() {
            @Override
            public void onComplete(StatusResponse parsedObject, TvbMembershipAuthApi.ResultStatus status) {
                MembershipUtil.dismissPogressDialog();
                if (getActivity() == null) {
                    return;
                }
                // A successful send needs no message; the link stays disabled until the posted
                // task re-enables it.
                if (status == TvbMembershipAuthApi.ResultStatus.SUCCESS) {

                } else if (status == TvbMembershipAuthApi.ResultStatus.FAILURE) {
                    if (parsedObject != null)
                        showDialog(null,
                                ErrorMessage.getErrorMessage(currentlyAssociatedActivity, parsedObject.error_code));
                    else
                        showDialog(null,
                                TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(),
                                        TvbMembershipAuthApi.currentLanguage, "-1009", R.string.err_msg_connection_problem));

                } else if (status == TvbMembershipAuthApi.ResultStatus.NULL_RESPONSE) {
                    showDialog(null,
                            TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(),
                                    TvbMembershipAuthApi.currentLanguage, "-1009", R.string.err_msg_connection_problem));
                }
            }
        };

        // Any exception thrown while checking connectivity or starting the request is printed and
        // swallowed, so the resend tap never crashes the screen.
        try {
            if (isConnectingInternet(currentlyAssociatedActivity,
                    TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(),
                            TvbMembershipAuthApi.currentLanguage, "-1009", R.string.err_msg_connection_problem))) {
                MembershipUtil.showProgressDialog(getActivity());
                TvbMembershipAuthApi.notifyForgetPasswordByMobile(onCompleteHandler, areaCode, mobilePhone);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only from the SUCCESS branch of the reset callback; it re-reads the password field at
     * that moment so the success screen can log in with it.
     */
    private void goToResetPasswordSuccessPage() {
        Bundle arguments = null;
        String areaCode = null;
        String mobilePhone = null;
        String password = null;
        password = inputNewPassword.getText().toString();
        arguments = getArguments();
        if (arguments != null) {
            areaCode = arguments.getString(KEY_AREA_CODE);
            mobilePhone = arguments.getString(KEY_MOBILE_PHONE);
        }

        arguments = ResetPasswordSuccessMobileFragment.prepareArguments(areaCode, mobilePhone, password);

        BaseMemberFragment fragment = new ResetPasswordSuccessMobileFragment();
        fragment.setArguments(arguments);
        // Hands the success fragment to the base class transaction helper with the activity's root
        // content container id.
        transaction(android.R.id.content, fragment, true);
    }

    /**
     * Only the eye icon is handled: ACTION_DOWN shows the password as plain text and ACTION_UP
     * masks it again; other actions leave it unchanged.
     */
    @Override
    public boolean onTouch(View button, MotionEvent event) {
        boolean isHandled = false;

        if (button == showPasswordButton) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    inputNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    break;

                case MotionEvent.ACTION_UP:
                    inputNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    break;
            }

            // Returning true for the eye icon consumes the whole gesture so it keeps receiving
            // events up to ACTION_UP; touches on other views return false.
            isHandled = true;
        }

        return isHandled;
    }
}
