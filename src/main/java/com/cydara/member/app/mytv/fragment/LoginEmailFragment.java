/*
 * Email login screen. Done runs checkValidation and, only if it passes, sendLoginRequest. That
 * checks connectivity, shows a progress dialog and calls requestLoginByEmail with a completion
 * handler. The handler shows a success dialog whose button returns RESULT_OK and finishes the host
 * activity; failures show localized error dialogs. Forget password opens
 * ResetPasswordMainFragment, and the eye icon unmasks the password only while it is pressed.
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
 * One instance handles both clicks and touches; onClick and onTouch tell views apart by comparing
 * them with the fields set in initialUIComponents.
 */
public class LoginEmailFragment extends BaseMemberFragment implements OnClickListener, OnTouchListener {
	public final static String TAG = LoginEmailFragment.class.getSimpleName();
	
	private EditText inputEmail = null;
	private EditText inputPassword = null;
	private ImageView showPasswordButton = null;
	private Button forgetPasswordButton = null;
	private Button doneButton = null;
	
	@Override
	protected int getContentView() {
	    return R.layout.fragment_mytv_login_email;
	}

	@Override	
	protected void initialUIComponents(View layout) {
		// EditText
		inputEmail = (EditText) layout.findViewById(R.id.input_email);
		inputPassword = (EditText) layout.findViewById(R.id.input_password);
		
		// ImageView
		showPasswordButton = (ImageView) layout.findViewById(R.id.btn_show_pw);
		// A touch listener is used instead of a click listener, so press and release can be
		// handled separately.
		showPasswordButton.setOnTouchListener(this);
		
		// Button
		forgetPasswordButton = (Button) layout.findViewById(R.id.btn_forget_password);
		forgetPasswordButton.setOnClickListener(this);
		
		doneButton = (Button) layout.findViewById(R.id.btn_done);
		doneButton.setOnClickListener(this);
	}
	
	@Override	
	public void onClick(View v) {
		// Reference comparison against the stored buttons; clicks from any other view do nothing.
		if (v == forgetPasswordButton) {
			goToResetPasswordPage();
		} else if (v == doneButton) {
			if (checkValidation()) {
				sendLoginRequest();
			}		
		}		
	}
	
	/**
	 * Returns false and shows exactly one dialog when either field is empty. Each text is fetched
	 * from TVBConfig by key and current language, and the string resource id is passed along with
	 * it. The email text is not checked for format and is not trimmed, so "a b" passes.
	 */
	private boolean checkValidation() {
		boolean valid = true;		
		String email = inputEmail.getText().toString();
		String pwd = inputPassword.getText().toString();
		
		if (TextUtils.isEmpty(email) || TextUtils.isEmpty(pwd)) {
			valid = false;
			// Both-empty is tested first so that one combined message is shown, not only the email
			// one.
			if (TextUtils.isEmpty(email) && TextUtils.isEmpty(pwd)) {
				showDialog(null, TVBConfig.shareInstance().getMessage(this.getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "login_fail", R.string.login_fail), 
								TVBConfig.shareInstance().getMessage(this.getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "email_password_empty", R.string.email_password_empty));
			} else if (TextUtils.isEmpty(email)) {
				showDialog(null, TVBConfig.shareInstance().getMessage(this.getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "login_fail", R.string.login_fail), 
								TVBConfig.shareInstance().getMessage(this.getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "email_empty", R.string.email_empty));
			} else if (TextUtils.isEmpty(pwd)) {
				showDialog(null, TVBConfig.shareInstance().getMessage(this.getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "login_fail", R.string.login_fail), 
								TVBConfig.shareInstance().getMessage(this.getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "password_empty", R.string.password_empty));
			}
		}
		return valid;
	}
	
	private void goToResetPasswordPage() {		
		Log.e(TAG, "goToResetPasswordPage()");
		transaction(android.R.id.content, new ResetPasswordMainFragment(), true);
	}
	
	private void sendLoginRequest(){
		Log.e(TAG, "sendLoginRequest()");
	    // The handler is built before the request starts and runs when the API reports completion.
	    OnCompleteHandler<UserInfoResult> handler = new OnCompleteHandler<UserInfoResult>() {
			@Override
	        public void onComplete(UserInfoResult parsedObject, ResultStatus status) {
	            // The progress dialog is dismissed before the detach check, so the spinner closes
	            // even if the fragment has left its activity.
	            MembershipUtil.dismissPogressDialog();	
	            // getActivity() is null once the fragment is detached; every message lookup below
	            // needs its application context, so the handler stops here.
	            if (getActivity() == null) {
	            	return;
	            }
	            // NOT_VERIFIED is treated the same as SUCCESS: same dialog, same RESULT_OK.
	            if (status == ResultStatus.SUCCESS || status == ResultStatus.NOT_VERIFIED) {	            	
	            	showDialog(new DialogInterface.OnClickListener() {
	    				public void onClick(DialogInterface dialog, int which) {	    					
	    					int resultCode = Activity.RESULT_OK;
	    					// do not provide Intent data
	    					if (currentlyAssociatedActivity.getParent() == null) {
	    						Log.e(TAG, "currentlyAssociatedActivity.getParent() == null");
	    						currentlyAssociatedActivity.setResult(resultCode, null);
	    					} else {
	    						Log.e(TAG, "currentlyAssociatedActivity.getParent() != null");
	    						currentlyAssociatedActivity.getParent().setResult(resultCode, null);
	    					}
	    					Log.e(TAG, "currentlyAssociatedActivity.finishActivity(RequestCode.REGISTRATION);");
	    					// First finishes any activity this one started with the LOGIN request
	    					// code, then finish() closes this one and delivers the result to
	    					// whoever started it for a result.
	    					currentlyAssociatedActivity.finishActivity(RequestCode.LOGIN);
	    					currentlyAssociatedActivity.finish();
	    				}
	    			}, TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "login_success", R.string.login_success));	            	
	            } else if (status == ResultStatus.FAILURE) {
	    			// A FAILURE with a parsed body shows the text that ErrorMessage maps from its
	    			// error_code; a FAILURE without a body gets the same connection message used
	    			// for NULL_RESPONSE.
	    			if (parsedObject != null) {
		            	showDialog(null,
    					    		   TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "login_fail", R.string.login_fail), 
    					    		   ErrorMessage.getErrorMessage(currentlyAssociatedActivity, parsedObject.error_code));
	    			} else {
	    				showDialog(null,
		                    	       TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "-1009", R.string.err_msg_connection_problem));
	    			} 
	            } else if (status == ResultStatus.NULL_RESPONSE) {
	            	// Statuses other than the ones tested above show nothing.
	            	showDialog(null,
	                    	       TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "-1009", R.string.err_msg_connection_problem));	            	
	            }
	        }
	    };
	    
	    // Taken inputs.
	    String email = inputEmail.getText().toString();
	    // The inputs are read again at send time, after checkValidation has checked these same
	    // fields.
	    String password = inputPassword.getText().toString();
	    
	    try { 
		    // isConnectingInternet is given the connection-problem text; when it returns false
		    // nothing is sent and only "Disconnected" is logged.
		    if (isConnectingInternet(currentlyAssociatedActivity, 
		    		TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "-1009", R.string.err_msg_connection_problem))) {
		        Log.e(TAG, "Connected");
	
		        // Start progress dialog.
		        MembershipUtil.showProgressDialog(getActivity());
		        // Start request.
		        TvbMembershipAuthApi.requestLoginByEmail(currentlyAssociatedActivity, handler, email, password);
		    } else {
		    	Log.e(TAG, "Disconnected");
		    }
	    } catch (Exception e) {
	    	// Any exception from the connectivity check or from starting the request is only
	    	// printed.
	    	e.printStackTrace();
	    }
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns true for the eye icon so that it consumes its own events; touches on other views
		// return false. ACTION_DOWN shows plain text and ACTION_UP masks it again; other actions
		// leave the current state.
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
