/*
 * Sends an email address to the server as a user-info update and lets the user repeat that through
 * a resend link throttled to once per 60 seconds. On setup, the field is filled from TvbMemberInfo
 * when email and email status are both present and the status is neither "2" nor "4", and the link
 * is enabled; with "2" or "4" the link is disabled. Tapping resend validates the field, sends the
 * address through TvbMembershipAuthApi.requestUpdateUserInfo and disables the link. startTimer
 * re-enables it 60 seconds later, and onResume starts that timer too. The isResend flag tells the
 * success callback whether to show a confirmation or pop the back stack.
 */
package com.cydara.member.app.mytv.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cydara.applicationconfig.TVBConfig;
import com.cydara.member.R;
import com.cydara.member.api.TvbMembershipAuthApi;
import com.cydara.member.api.dataobject.UpdateUserInfoResult;
import com.cydara.member.api.dataobject.UserInfoResult;
import com.cydara.member.api.helper.UpdateUserInfoApi;
import com.cydara.member.app.base.BaseMemberFragment;
import com.cydara.member.constant.ErrorMessage;
import com.cydara.member.singleton.TvbMemberInfo;
import com.cydara.member.util.MembershipUtil;

import java.util.TimerTask;

public class VerifyEmailFragment extends BaseMemberFragment implements View.OnClickListener {
    private static final String TAG = VerifyEmailFragment.class.getSimpleName();

    private EditText inputEmail = null;
    private TextView resend = null;
    private Button btn_verify;
    private TextView tv_wait_60s_msg;
    /**
     * Read by the success callback of sendUpdateEmailRequest to choose between a confirmation
     * dialog and popping the back stack; nothing here resets it to false.
     */
    private boolean isResend = false;
    @Override
    protected int getContentView() {

        return R.layout.fragment_verify_email;
    }

    @Override
    protected void initialUIComponents(View rootView) {

        this.inputEmail = (EditText) rootView.findViewById(R.id.input_email);

        this.tv_wait_60s_msg = (TextView) rootView.findViewById(R.id.txt_wait_60s_msg);
        this.resend = (TextView) rootView.findViewById(R.id.txt_resend);
        this.resend.setOnClickListener(this);

        TvbMemberInfo memberInfo = TvbMemberInfo.getInstance();
        // With a missing email or status neither branch runs, leaving the field empty and the
        // link's enabled state untouched.
        if (!TextUtils.isEmpty(memberInfo.getEmail()) && !TextUtils.isEmpty(memberInfo.getEmailStatus())) {
            // Statuses are compared as strings, so "2" and "4" match but a value such as "02" does
            // not.
            if (!String.valueOf(2).equals(memberInfo.getEmailStatus()) && !String.valueOf(4).equals(memberInfo.getEmailStatus())) {
                this.inputEmail.setText(memberInfo.getEmail());
                this.resend.setEnabled(true);
            } else {
                this.resend.setEnabled(false);
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onResume() {

        super.onResume();

        setHasOptionsMenu(true);

        ActionBar actionBar = ((AppCompatActivity) this.getActivity()).getSupportActionBar();

        actionBar.setTitle(R.string.email);

        actionBar.setDisplayHomeAsUpEnabled(true);

        // Started on every resume, so the link becomes enabled 60 seconds after the screen shows
        // even when setup disabled it for status "2" or "4".
        startTimer();
    }

    // Re-enables the resend link after 60 seconds
    private void startTimer() {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    // Guards the case where the link view has not been bound.
                    if (resend != null) {
                        resend.setEnabled(true);
                    }
                } catch (Exception e) {
                }
            }
        };
        // new Handler() binds to the looper of the calling thread, the main thread when called
        // from onResume or onClick, so the task runs where view updates are allowed; TimerTask
        // serves here only as a Runnable.
        Handler handler = new Handler();
        // 60 * 1000 = 60000 ms; each call posts a separate task.
        handler.postDelayed(timerTask, 60 * 1000);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns true only for the Up button, marking it handled; every other item returns false.
        return item.getItemId() == android.R.id.home;
    }

    @Override
    public void onClick(View v) {
        if (v == this.resend) {

            // Set before checkValidation so a successful send from this tap shows the confirmation
            // instead of leaving the screen.
            isResend = true;
            checkValidation();

            // The link is disabled and the timer restarted whatever the validation result, so a
            // tap with an empty field still locks the link for 60 seconds.
            resend.setEnabled(false);
            startTimer();
        }
    }

    private void checkValidation() {
        // Only empty text is rejected; the address format is not checked here.
        if (TextUtils.isEmpty(this.inputEmail.getText())) {
            this.showDialog(null, TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "email_empty", R.string.email_empty));
        } else {
            sendUpdateEmailRequest();
        }
    }

    private void sendLoginRequest() {
        Log.e(TAG, "sendLoginRequest()");

        // Prepare the callback
        TvbMembershipAuthApi.OnCompleteHandler<UserInfoResult> completeHandler = new TvbMembershipAuthApi.OnCompleteHandler<UserInfoResult>() {
            @Override
            public void onComplete(UserInfoResult parsedObject, TvbMembershipAuthApi.ResultStatus status) {
                // Cancel the dialog
                MembershipUtil.dismissPogressDialog();

                if (VerifyEmailFragment.this.getActivity() == null) {
                    return;
                }

                Log.d(TAG, String.valueOf(status));

                if (status == TvbMembershipAuthApi.ResultStatus.NOT_VERIFIED) {
                    VerifyEmailFragment.this.showDialog(null, TVBConfig.shareInstance().getMessage(VerifyEmailFragment.this.getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "login_fail", R.string.email_verify_message));
                } else if (status == TvbMembershipAuthApi.ResultStatus.SUCCESS) {

                    VerifyEmailFragment.this.transaction(android.R.id.content, new EditProfileMainFragment(), true);
                } else if (status == TvbMembershipAuthApi.ResultStatus.FAILURE) {

                    if (parsedObject != null) {

                        VerifyEmailFragment.this.showDialog(null, TVBConfig.shareInstance().getMessage(VerifyEmailFragment.this.getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "login_fail", R.string.login_fail), ErrorMessage.getErrorMessage(VerifyEmailFragment.this.currentlyAssociatedActivity, parsedObject.error_code));
                    } else {

                        // Network Failure
                        VerifyEmailFragment.this.showDialog(null, TVBConfig.shareInstance().getMessage(VerifyEmailFragment.this.getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "-1009", R.string.err_msg_connection_problem));
                    }
                } else if (status == TvbMembershipAuthApi.ResultStatus.NULL_RESPONSE) {

                    // Network Failure
                    VerifyEmailFragment.this.showDialog(null, TVBConfig.shareInstance().getMessage(VerifyEmailFragment.this.getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "-1009", R.string.err_msg_connection_problem));
                }
            }
        };

        try {
            if (this.isConnectingInternet(this.currentlyAssociatedActivity, TVBConfig.shareInstance().getMessage(this.getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "-1009", R.string.err_msg_connection_problem))) {
                Log.e(TAG, "Connected");

                // Show a dialog
                MembershipUtil.showProgressDialog(this.getActivity());

                // Send the actual request
                TvbMembershipAuthApi.requestUserInfo(completeHandler, TvbMemberInfo.getInstance().getToken());
            } else {
                Log.e(TAG, "Disconnected");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a bundle with only the email set and posts it with the member token; the progress
     * dialog shown before sending is dismissed first thing in the callback.
     */
    private void sendUpdateEmailRequest() {

        // Prepare the callback
        TvbMembershipAuthApi.OnCompleteHandler<UpdateUserInfoResult> completeHandler = new TvbMembershipAuthApi.OnCompleteHandler<UpdateUserInfoResult>() {
            @Override
            public void onComplete(UpdateUserInfoResult parsedObject, TvbMembershipAuthApi.ResultStatus status) {

                // Cancel the dialog
                MembershipUtil.dismissPogressDialog();

                // Dropped when the fragment has no activity, since the dialogs and fragment
                // manager used below need one.
                if (VerifyEmailFragment.this.getActivity() == null) {
                    return;
                }

                if (status == TvbMembershipAuthApi.ResultStatus.SUCCESS) {

                    // With isResend set, the user stays on the screen and sees the
                    // email_verification_done message; otherwise the screen is popped.
                    if (isResend) {

                        showDialog(null, TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "email_verification_done", R.string.email_verification_done));
                    } else {

                        VerifyEmailFragment.this.getFragmentManager().popBackStack();
                    }
                }
                else if (status == TvbMembershipAuthApi.ResultStatus.FAILURE) {

                    // A parsed body carries the server's error_code for ErrorMessage to translate;
                    // a missing body is reported as a connection problem, the same as
                    // NULL_RESPONSE.
                    if (parsedObject != null) {

                        VerifyEmailFragment.this.showDialog(null, ErrorMessage.getErrorMessage(VerifyEmailFragment.this.currentlyAssociatedActivity, parsedObject.error_code));
                    }
                    else {

                        // Network Failure
                        VerifyEmailFragment.this.showDialog(null, TVBConfig.shareInstance().getMessage(VerifyEmailFragment.this.getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "-1009", R.string.err_msg_connection_problem));
                    }
                }
                else if (status == TvbMembershipAuthApi.ResultStatus.NULL_RESPONSE) {

                    // Network Failure
                    VerifyEmailFragment.this.showDialog(null, TVBConfig.shareInstance().getMessage(VerifyEmailFragment.this.getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "-1009", R.string.err_msg_connection_problem));
                }
            }
        };

        // Prepare request bundle
        UpdateUserInfoApi.UpdateRequestBundle requestBundle = new UpdateUserInfoApi.UpdateRequestBundle();

        requestBundle.email = this.inputEmail.getText().toString();

        // Nothing is sent and no progress dialog is shown unless isConnectingInternet returns
        // true.
        if (this.isConnectingInternet(this.currentlyAssociatedActivity, TVBConfig.shareInstance().getMessage(this.getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "-1009", R.string.err_msg_connection_problem))) {

            // Show a dialog
            MembershipUtil.showProgressDialog(this.getActivity());

            // Send the actual request
            TvbMembershipAuthApi.requestUpdateUserInfo(completeHandler, TvbMemberInfo.getInstance().getToken(), requestBundle);
        }
    }
}
