/*
 * Mobile-number login screen. It mirrors the email screen but takes an area code, a phone number
 * and a password. Done runs checkValidation, which also requires the phone to be all digits, then
 * sendLoginRequest. That checks connectivity, shows a progress dialog and calls
 * requestLoginByMobile with a completion handler. On success or not-verified the handler's dialog
 * returns RESULT_OK and finishes the host activity. On failure two specific server codes are
 * redirected to alternate message keys before lookup.
 */
package com.cydara.member.app.mytv.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cydara.applicationconfig.TVBConfig;
import com.cydara.member.R;
import com.cydara.member.api.TvbMembershipAuthApi;
import com.cydara.member.api.TvbMembershipAuthApi.OnCompleteHandler;
import com.cydara.member.api.TvbMembershipAuthApi.ResultStatus;
import com.cydara.member.api.dataobject.UserInfoResult;
import com.cydara.member.app.RequestCode;
import com.cydara.member.app.base.BaseMemberFragment;
import com.cydara.member.constant.ErrorMessage;
import com.cydara.member.util.MembershipUtil;

/**
 * onClick and onTouch identify their source by comparing it with the view fields set in
 * initialUIComponents.
 */
public class LoginMobileFragment extends BaseMemberFragment implements OnClickListener, OnTouchListener {
	public final static String TAG = LoginMobileFragment.class.getSimpleName();
	
	private EditText inputAreaCode = null;
	private EditText inputMobilePhone = null;
	private EditText inputPassword = null;
	private ImageView showPasswordButton = null;
	private Button forgetPasswordButton = null;
	private Button doneButton = null;
	
	@Override
	protected int getContentView() {
	    return R.layout.fragment_mytv_login_mobile;
	}

	@Override	
	protected void initialUIComponents(View layout) {
		// EditText
		inputAreaCode = (EditText) layout.findViewById(R.id.input_area_code);
		inputMobilePhone = (EditText) layout.findViewById(R.id.input_mobile_phone);
		inputPassword = (EditText) layout.findViewById(R.id.input_password);
		
		// ImageView
		showPasswordButton = (ImageView) layout.findViewById(R.id.btn_show_pw);
		// A touch listener is used so the password shows only while the eye icon is held.
		showPasswordButton.setOnTouchListener(this);
		
		// Button
		forgetPasswordButton = (Button) layout.findViewById(R.id.btn_forget_password);
		forgetPasswordButton.setOnClickListener(this);
		
		doneButton = (Button) layout.findViewById(R.id.btn_done);
		doneButton.setOnClickListener(this);
	}
	
	@Override	
	public void onClick(View v) {
		// Forget password leads to the same ResetPasswordMainFragment as the email screen.
		if (v == forgetPasswordButton) {
			goToResetPasswordPage();
		} else if (v == doneButton) {
			if (checkValidation()) {
				sendLoginRequest();
			}		
		}		
	}
	
	/**
	 * valid becomes true only when all three fields are non-empty and the phone is digits only;
	 * each failing case shows exactly one dialog.
	 */
	private boolean checkValidation() {
		boolean valid = false;
		String areaCode = inputAreaCode.getText().toString();
		String phone = inputMobilePhone.getText().toString();
		String pwd = inputPassword.getText().toString();
		
		// Order matters: phone and password both empty wins even if the area code is empty too.
		// Next comes an empty area code, then an empty phone, then an empty password. For example,
		// area "", phone "98765432" and password "" show mobile_empty_area, not the password
		// message.
		if (TextUtils.isEmpty(areaCode) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd)) {
			if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(pwd)) {
				showDialog(null,
						   TVBConfig.shareInstance().getMessage(this.getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "login_fail", R.string.login_fail),
						   TVBConfig.shareInstance().getMessage(this.getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "mobile_password_empty", R.string.mobile_password_empty));
			} else if (TextUtils.isEmpty(areaCode)) {
				showDialog(null,
						   TVBConfig.shareInstance().getMessage(this.getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "login_fail", R.string.login_fail),
			               TVBConfig.shareInstance().getMessage(this.getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "mobile_empty_area", R.string.mobile_empty_area));
			} else if (TextUtils.isEmpty(phone)) {
				showDialog(null, 
						   TVBConfig.shareInstance().getMessage(this.getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "login_fail", R.string.login_fail),
						   TVBConfig.shareInstance().getMessage(this.getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "moblie_empty", R.string.moblie_empty));
			} else if (TextUtils.isEmpty(pwd)) {
				// A lone empty password reuses the mobile_password_empty key from the combined
				// case.
				showDialog(null,
						   TVBConfig.shareInstance().getMessage(this.getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "login_fail", R.string.login_fail),
						   TVBConfig.shareInstance().getMessage(this.getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "mobile_password_empty", R.string.mobile_password_empty));
			}
		} else {
			// Only the phone is tested for digits; the area code is sent as typed. For example,
			// "9876-5432" fails with mobile_format_error.
			if (TextUtils.isDigitsOnly(phone)) {
				valid = true;
			} else {
				showDialog(null,
						   TVBConfig.shareInstance().getMessage(this.getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "login_fail", R.string.login_fail),
						   TVBConfig.shareInstance().getMessage(this.getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "mobile_format_error", R.string.mobile_format_error));
			}
		}		
		return valid;
	}
	
	private void goToResetPasswordPage() {
		Log.e(TAG, "goToResetPasswordPage()");
		transaction(android.R.id.content, new ResetPasswordMainFragment(), true);
	}
	
	/**
	 * Same flow as the email screen, but the area code, phone and password are all passed to
	 * requestLoginByMobile.
	 */
	private void sendLoginRequest(){
		Log.e(TAG, "sendLoginRequest()");
	    OnCompleteHandler<UserInfoResult> handler = new OnCompleteHandler<UserInfoResult>() {
			@Override
	        public void onComplete(UserInfoResult parsedObject, ResultStatus status) {
	            // The progress dialog is dismissed before the detach check, so it closes even when
	            // the fragment has left its activity.
	            MembershipUtil.dismissPogressDialog();
	            // With no activity, none of the message lookups below, which need
	            // getApplicationContext, can run, so the handler returns early.
	            if (getActivity() == null) {
	            	return;
	            }
	            
	            // NOT_VERIFIED is handled exactly like SUCCESS.
	            if (status == ResultStatus.SUCCESS || status == ResultStatus.NOT_VERIFIED) {	            	
	            	showDialog(new DialogInterface.OnClickListener() {
	    				public void onClick(DialogInterface dialog, int which) {	    					
	    					int resultCode = Activity.RESULT_OK;
	    					// do not provide Intent data
	    					if (currentlyAssociatedActivity.getParent() == null) {
	    						// An embedded activity reports through its parent; both branches
	    						// send RESULT_OK with no Intent data.
	    						Log.e(TAG, "currentlyAssociatedActivity.getParent() == null");
	    						currentlyAssociatedActivity.setResult(resultCode, null);
	    					} else {
	    						Log.e(TAG, "currentlyAssociatedActivity.getParent() != null");
	    						currentlyAssociatedActivity.getParent().setResult(resultCode, null);
	    					}
	    					Log.e(TAG, "currentlyAssociatedActivity.finishActivity(RequestCode.REGISTRATION);");
	    					// Finishes any child started with the LOGIN request code, then closes
	    					// this activity so the caller receives the result.
	    					currentlyAssociatedActivity.finishActivity(RequestCode.LOGIN);
	    					currentlyAssociatedActivity.finish();
	    				}
	    			}, TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "login_success", R.string.login_success));
	            } else if (status == ResultStatus.FAILURE) {
	    			if (parsedObject != null) {
		    			String errMsg = null;
		    			// Two error codes are looked up under a key with a "_1" suffix, so
		    			// "2020201" shows the text for "2020201_1". Every other code, including
		    			// null, is passed to ErrorMessage unchanged.
		    			if ("2020101".equals(parsedObject.error_code)) {
		    				errMsg = ErrorMessage.getErrorMessage(currentlyAssociatedActivity, "2020101_1");
		    			} else if ("2020201".equals(parsedObject.error_code)) {
		    				errMsg = ErrorMessage.getErrorMessage(currentlyAssociatedActivity, "2020201_1");
		    			} else {
		    				errMsg = ErrorMessage.getErrorMessage(currentlyAssociatedActivity, parsedObject.error_code);
		    			}
		            	showDialog(null,
				    		   TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "login_fail", R.string.login_fail), 
				    		   errMsg);	    				
	    			} else {
	    				// A FAILURE with no parsed body gets the same connection message as
	    				// NULL_RESPONSE.
	    				showDialog(null,
		                    	   TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "-1009", R.string.err_msg_connection_problem));
	    			} 
	            } else if (status == ResultStatus.NULL_RESPONSE) {
	            	// Any status not matched here shows no dialog.
	            	showDialog(null,
	                    	       TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "-1009", R.string.err_msg_connection_problem));
	            }
	        }
	    };
	    
	    // Taken inputs.
	    String areaCode = inputAreaCode.getText().toString();
	    // The values are read from the fields at send time, untrimmed, as checkValidation saw
	    // them.
	    String mobilePhone = inputMobilePhone.getText().toString();
	    String password = inputPassword.getText().toString();
	    
	    try { 
		    // When isConnectingInternet returns false, nothing is sent, and unlike the email
		    // screen nothing is logged either.
		    if (isConnectingInternet(currentlyAssociatedActivity, 
		    		TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "-1009", R.string.err_msg_connection_problem))) {
	
		        // Start progress dialog.
		        MembershipUtil.showProgressDialog(getActivity());
		        // Start request.
		        TvbMembershipAuthApi.requestLoginByMobile(currentlyAssociatedActivity, handler, areaCode, mobilePhone, password);
		    }
	    } catch (Exception e) {
	    	// Exceptions from the check or from starting the request are only printed.
	    	e.printStackTrace();
	    }
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns true for every event on the eye icon, consuming them; DOWN unmasks the password
		// and UP masks it again.
		boolean processed = false;
		if (v == showPasswordButton) {
			switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:            	
            	inputPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                break;
            case MotionEvent.ACTION_UP:
            	inputPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                break;
        	}
			processed = true;
		}		
		return processed;
	}
}
