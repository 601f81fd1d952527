/*
 * Success screen after a mobile password reset that offers an immediate login with the credentials
 * just set. prepareArguments stores the area code, number and new password; the login button sends
 * them to requestLoginByMobile. On success it reports RESULT_OK, closes the RequestCode.LOGIN
 * child and finishes the activity; on failure it shows an error dialog and the user can tap login
 * again.
 */
package com.cydara.member.app.mytv.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.cydara.applicationconfig.TVBConfig;
import com.cydara.member.R;
import com.cydara.member.api.TvbMembershipAuthApi;
import com.cydara.member.api.dataobject.UserInfoResult;
import com.cydara.member.app.RequestCode;
import com.cydara.member.app.base.BaseMemberFragment;
import com.cydara.member.constant.ErrorMessage;
import com.cydara.member.util.MembershipUtil;

public class ResetPasswordSuccessMobileFragment extends BaseMemberFragment implements View.OnClickListener {
    public static final String TAG = ResetPasswordSuccessMobileFragment.class.getSimpleName();

    public static final String KEY_AREA_CODE = "area_code";
    public static final String KEY_MOBILE_PHONE = "mobile_phone";
    public static final String KEY_PASSWORD = "password";

    private Button loginButton = null;

    /**
     * Called by the reset screen with the password the user typed, so the login here uses the new
     * password without asking again.
     */
    public static Bundle prepareArguments(String areaCode, String mobilePhone, String password) {
        Bundle arguments = new Bundle();
        arguments.putString(KEY_AREA_CODE, areaCode);
        arguments.putString(KEY_MOBILE_PHONE, mobilePhone);
        arguments.putString(KEY_PASSWORD, password);
        return arguments;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_mytv_reset_password_success_mobile;
    }

    @Override
    protected void initialUIComponents(View parentView) {
        loginButton = (Button) parentView.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            sendLoginRequest();
        }
    }

    /**
     * Reads the stored credentials, checks connectivity and sends the login request with a
     * progress dialog shown; the result arrives asynchronously in onComplete.
     */
    private void sendLoginRequest() {
        Log.e(TAG, "sendLoginRequest()");
        TvbMembershipAuthApi.OnCompleteHandler<UserInfoResult> onCompleteHandler
                = new TvbMembershipAuthApi.OnCompleteHandler<UserInfoResult>() {

            @Override
            public void onComplete(UserInfoResult parsedObject, TvbMembershipAuthApi.ResultStatus status) {
                // Dismissed first so the progress dialog closes on every outcome, including a
                // detached fragment.
                MembershipUtil.dismissPogressDialog();
                // A late response after the fragment left its activity stops here, since each
                // branch below uses the activity.
                if (getActivity() == null) {
                    return;
                }
                if (status == TvbMembershipAuthApi.ResultStatus.SUCCESS) {

                    // RESULT_OK tells the caller a login succeeded; it goes to the parent activity
                    // when this one is embedded, otherwise to this activity.
                    int resultCode = Activity.RESULT_OK;
                    if (currentlyAssociatedActivity.getParent() == null) {
                        currentlyAssociatedActivity.setResult(resultCode, null);

                    } else {
                        currentlyAssociatedActivity.getParent().setResult(resultCode, null);
                    }
                    // Closes any child started with RequestCode.LOGIN before finishing this
                    // activity.
                    currentlyAssociatedActivity.finishActivity(RequestCode.LOGIN);
                    currentlyAssociatedActivity.finish();

                } else if (status == TvbMembershipAuthApi.ResultStatus.FAILURE) {
                    // With a parsed body the server error_code chooses the message; a FAILURE with
                    // no body is reported as a connection problem.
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
        String password = null;

        // Without arguments all three values stay null and are still passed to the login call.
        Bundle arguments = getArguments();
        if (arguments != null) {
            areaCode = arguments.getString(KEY_AREA_CODE);
            mobilePhone = arguments.getString(KEY_MOBILE_PHONE);
            password = arguments.getString(KEY_PASSWORD);
        }
        // Exceptions raised while checking the connection or starting the request are printed and
        // swallowed.
        try {
            // The progress dialog and request happen only when isConnectingInternet returns true.
            if (isConnectingInternet(currentlyAssociatedActivity,
                    TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(),
                            TvbMembershipAuthApi.currentLanguage, "-1009", R.string.err_msg_connection_problem))) {
                MembershipUtil.showProgressDialog(getActivity());
                TvbMembershipAuthApi.requestLoginByMobile(
                        currentlyAssociatedActivity,
                        onCompleteHandler,
                        areaCode,
                        mobilePhone,
                        password
                );
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
