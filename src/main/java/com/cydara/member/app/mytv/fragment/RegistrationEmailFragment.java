/*
 * Collects an email and password, checks them locally, and sends an email registration request. A
 * click on the agree button runs checkValidation first, and only a true result lets
 * sendRegistrationRequest read the fields again and call the API with the subscribe checkbox
 * state. The completion handler closes the progress dialog. It then shows either a success dialog
 * that moves on to RegistrationSuccessFragment or an error dialog. Holding the eye icon reveals
 * the password and releasing it masks it again.
 */
package com.cydara.member.app.mytv.fragment;

import android.content.DialogInterface;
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
import com.cydara.member.api.dataobject.UserInfoResult;
import com.cydara.member.app.base.BaseMemberFragment;
import com.cydara.member.constant.ErrorMessage;
import com.cydara.member.util.MembershipUtil;

public class RegistrationEmailFragment extends BaseMemberFragment implements OnClickListener, OnTouchListener {

	private EditText inputEmail = null;
	private EditText inputPassword = null;
	private ImageView showPasswordButton = null;
	/**
	 * Its checked state is sent as the last argument of the email registration request.
	 */
	private CheckBox agreeReceiveNewsCheckBox = null;
	private Button agreeAndContinuesButton = null;

	/**
	 * Terms text built from HTML; its links are made tappable in initialUIComponents.
	 */
	private TextView tnc = null;

	@Override
	protected int getContentView() {
		return R.layout.fragment_mytv_registration_email;
	}

	@Override
	protected void initialUIComponents(View fragmentView) {
		inputEmail = (EditText) fragmentView.findViewById(R.id.input_email);
		inputPassword = (EditText) fragmentView.findViewById(R.id.input_password);
		showPasswordButton = (ImageView) fragmentView.findViewById(R.id.btn_show_pw);
		// A touch listener rather than a click listener, so that press and release can be told
		// apart for the reveal behaviour.
		showPasswordButton.setOnTouchListener(this);
		agreeReceiveNewsCheckBox = (CheckBox) fragmentView.findViewById(R.id.checkbox_subscribe);
		agreeAndContinuesButton = (Button) fragmentView.findViewById(R.id.btn_agree_and_continues);
		agreeAndContinuesButton.setOnClickListener(this);

		tnc = (TextView) fragmentView.findViewById(R.id.txt_short_descliamer);
		// Without this movement method the links in the HTML terms text would render but not
		// respond to taps.
		tnc.setMovementMethod(LinkMovementMethod.getInstance());
		tnc.setText(Html.fromHtml(getString(R.string.register_tnc)));
	}

	@Override
	public void onClick(android.view.View target) {
		if ( target == agreeAndContinuesButton ) {
			if ( checkValidation() )
				sendRegistrationRequest();
		}
	}


	/**
	 * Returns true only when both fields are filled, the email passes the email format check and
	 * the password passes the password format check. Every other case shows one failure dialog and
	 * returns false. The checks run in order, so input with both a bad email and a bad password
	 * reports only the email error.
	 */
	private boolean checkValidation() {
		boolean isValid = false;
		String emailStr = inputEmail.getText().toString();
		String passwordStr = inputPassword.getText().toString();
		// Check Empty
		if(! (TextUtils.isEmpty(emailStr) || TextUtils.isEmpty(passwordStr))){
			// Check email format and password format
			if ( !MembershipUtil.checkEmailFormatValidation(emailStr) ) {
				showDialog(
						null,
						TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "registration_fail", R.string.registration_fail),
						TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "email_format_error", R.string.email_format_error)
				);		
			}
			else if ( !MembershipUtil.checkPasswordFormatValidation(passwordStr) ) { 
				showDialog(
						null,
						TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "registration_fail", R.string.registration_fail),
						TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "1030803", R.string.password_format_error)
				);

			}
			else 
				isValid = true;
		}
		else if ( TextUtils.isEmpty(emailStr) && TextUtils.isEmpty(passwordStr) ) {
			showDialog(
					null,
					TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "registration_fail", R.string.registration_fail),
					TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "email_password_empty", R.string.email_password_empty)
			);

		}
		else if ( TextUtils.isEmpty(emailStr) ) {
			showDialog(
					null,
					TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "registration_fail", R.string.registration_fail),
					TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "email_empty", R.string.email_empty)
			);

		}
		else if ( TextUtils.isEmpty(passwordStr) ) {
			// An empty password with a filled email shows the same combined message as both fields
			// empty.
			showDialog(
					null,
					TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "registration_fail", R.string.registration_fail),
					TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "email_password_empty", R.string.email_password_empty)
			);

		}

		return isValid;
	}

	/**
	 * Reads the fields again when sending, so the values sent are whatever the fields hold at the
	 * moment of the click that passed validation.
	 */
	private void sendRegistrationRequest(){
		Log.e(TAG, "sendRegistrationRequest()");

		OnCompleteHandler<UserInfoResult> completeHandler = new OnCompleteHandler<UserInfoResult>() {

			@Override
			public void onComplete(UserInfoResult parsedObject, ResultStatus status) {
				// Dismissed before the detached check, so the progress dialog is closed even when
				// the handler returns early.
				MembershipUtil.dismissPogressDialog();
				// getActivity is null once the fragment is detached, and every dialog below needs
				// it for its context, so the handler stops here.
				if ( getActivity() == null ) {
					return;
				}

				if ( status == ResultStatus.SUCCESS ) {
					showDialog(
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Navigation happens only when the user presses the dialog
									// button, not as soon as the response arrives.
									transaction(android.R.id.content, new RegistrationSuccessFragment(), true);
								}
							},
							TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "email_verification_done", R.string.email_verification_done)
					);
				}
				else if ( status == ResultStatus.FAILURE ) {
					// A FAILURE with a parsed body shows the message mapped from its error_code;
					// without a body it falls back to the connection-problem text.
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
					// A status other than these three closes the progress dialog and shows
					// nothing.
					showDialog(
							null,
							TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "-1009", R.string.err_msg_connection_problem)
					);
				}

			}
		};

		String emailStr = inputEmail.getText().toString();
		String passwordStr = inputPassword.getText().toString();

		try {
			// The progress dialog and the request start only when isConnectingInternet returns
			// true; the connection-problem text is passed to it along with the activity.
			if ( isConnectingInternet(currentlyAssociatedActivity,
					TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "-1009", R.string.err_msg_connection_problem)
					)
			) {
				// Shown before the request starts, so the handler's dismiss call has a dialog to
				// close.
				MembershipUtil.showProgressDialog(getActivity());
				TvbMembershipAuthApi.requestRegistrationByEmail(
						currentlyAssociatedActivity,
						completeHandler,
						emailStr,
						passwordStr ,
						agreeReceiveNewsCheckBox.isChecked()
				);
			}
		} catch (Exception e) {
			// Any exception from the connectivity check or the request call is only printed; no
			// dialog is shown for it.
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouch(View target, MotionEvent event) {
		if ( target == showPasswordButton ) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// While the finger is down the password shows as plain text; on ACTION_UP it is
				// masked again.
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
