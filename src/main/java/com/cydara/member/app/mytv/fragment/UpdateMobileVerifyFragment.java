/*
 * Second step of a mobile number change: the user types the SMS code sent to the area code and
 * number passed in through prepareArguments. Confirming sends the code, number and member id as an
 * update-user-info request, which pops the back stack on success. A resend link stays disabled
 * until a 60-second delay posted from onResume passes or an API response arrives, and each resend
 * restarts that delay. Resend clicks are counted in resendCounter; the third and later ones show a
 * cannot-receive-SMS dialog instead of requesting another code.
 */
package com.cydara.member.app.mytv.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cydara.applicationconfig.TVBConfig;
import com.cydara.member.R;
import com.cydara.member.api.TvbMembershipAuthApi;
import com.cydara.member.api.dataobject.StatusResponse;
import com.cydara.member.api.dataobject.UpdateUserInfoResult;
import com.cydara.member.api.helper.UpdateUserInfoApi;
import com.cydara.member.app.base.BaseMemberFragment;
import com.cydara.member.constant.ErrorMessage;
import com.cydara.member.singleton.TvbMemberInfo;
import com.cydara.member.util.MembershipUtil;

import java.util.TimerTask;

public class UpdateMobileVerifyFragment extends BaseMemberFragment implements View.OnClickListener
{
	/**
	 * Bundle keys shared by prepareArguments and initialUIComponents.
	 */
	public static final String MOBILE_PHONE = "mobile_phone";
	public static final String AREA_CODE = "area_code";

	private EditText inputVerificationCode = null;
	private Button confirmButton = null;
	private TextView resend = null;

	private String newAreaCode = null;
	private String newMobilePhone = null;

	/**
	 * Counts resend clicks for the life of this fragment instance; it is only ever incremented.
	 */
	private int resendCounter = 0;

	/**
	 * Normalises both values before storing them: "+1" becomes "1" and "1234 5678" becomes
	 * "12345678", and trim removes outer whitespace left in the area code. Both arguments must be
	 * non-null, since replace is called on them.
	 */
	public static Bundle prepareArguments(String areaCode, String mobileNo)
	{
		String newAreaCode = areaCode.replace("+", "").trim();
		String newMobileNo = mobileNo.replace(" ", "").trim();

		Bundle args = new Bundle();
		args.putString(AREA_CODE, newAreaCode);
		args.putString(MOBILE_PHONE, newMobileNo);
		return args;
	}

	@Override
	protected int getContentView()
	{
		return R.layout.fragment_update_mobile_verify;
	}

	@Override
	protected void initialUIComponents(View view)
	{
		// Arguments must have been set, as UpdateMobileFragment does with prepareArguments, or
		// getArguments returns null here.
		newAreaCode = getArguments().getString(AREA_CODE);
		newMobilePhone = getArguments().getString(MOBILE_PHONE);

		inputVerificationCode = (EditText) view.findViewById(R.id.input_verification_code);

		confirmButton = (Button) view.findViewById(R.id.btn_confirm);
		resend = (TextView) view.findViewById(R.id.txt_resend);

		// Resend starts disabled and is enabled by the delayed task started in onResume.
		resend.setEnabled(false);

		confirmButton.setOnClickListener(this);
		resend.setOnClickListener(this);

	}

	@SuppressLint("NewApi")
	@Override
	public void onResume()
	{
		super.onResume();

		setHasOptionsMenu(false);

		final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		actionBar.setTitle("");
		actionBar.setDisplayHomeAsUpEnabled(true);

		// Runs on every resume, so each return to this screen schedules another 60-second enable.
		startTimer();

	}

	private void startTimer()
	{
		// The TimerTask is used only as a Runnable posted to a Handler, which runs it on the
		// thread that created the Handler; from onResume or onClick that is the main thread, so
		// the view can be touched.
		TimerTask task = new TimerTask() {
			@Override
			public void run()
			{
				try
				{
					if (resend != null)
					{
						resend.setEnabled(true);
					}
				}
				catch (Exception e)
				{

				}
			}
		};
		Handler handler = new Handler();

		// 60 * 1000 ms is a 60-second wait before resend becomes clickable again.
		handler.postDelayed(task, 60 * 1000);
	}

	@Override
	public void onClick(View view)
	{
		if (view == confirmButton)
		{

			checkValidation();

		}
		else if (view == resend)
		{
			resendCounter++;

			// Because the increment comes first, clicks one and two resend, while click three
			// (counter 3) and every later click only show the dialog.
			if (resendCounter >= 3)
			{
				showDialog(
						null,
						TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(),
								TvbMembershipAuthApi.currentLanguage, "cannot_receive_sms", R.string.cannot_receive_sms));

			}
			else
			{
				// Disabling and restarting the delay before the request keeps the link off while
				// the new code is pending.
				resend.setEnabled(false);
				startTimer();

				sendSmsRequest();
			}
		}
	}

	private void checkValidation()
	{
		if (TextUtils.isEmpty(inputVerificationCode.getText()))
		{
			showDialog(null,
					TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(),
							TvbMembershipAuthApi.currentLanguage, "verify_code_null", R.string.verify_code_null));
		}

		else
		{
			sendVerificationCodeRequest();
		}
	}

	// ------------------- API Control ------------------------------

	private void sendVerificationCodeRequest()
	{
		TvbMembershipAuthApi.OnCompleteHandler<UpdateUserInfoResult> onCompleteHandler = new TvbMembershipAuthApi.OnCompleteHandler<UpdateUserInfoResult>() {
			@Override
			public void onComplete(UpdateUserInfoResult parsedObject, TvbMembershipAuthApi.ResultStatus status)
			{
				MembershipUtil.dismissPogressDialog();
				if (getActivity() == null)
				{
					return;
				}
				// Any response, success or failure, re-enables resend even if the 60-second delay
				// has not finished.
				UpdateMobileVerifyFragment.this.resend.setEnabled(true);

				if (status == TvbMembershipAuthApi.ResultStatus.SUCCESS)
				{

					getFragmentManager().popBackStack();

				}
				else if (status == TvbMembershipAuthApi.ResultStatus.FAILURE)
				{
					if (parsedObject != null)
					{
						showDialog(null, ErrorMessage.getErrorMessage(currentlyAssociatedActivity, parsedObject.error_code));
					}
					else
					{
						showDialog(
								null,
								TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(),
										TvbMembershipAuthApi.currentLanguage, "-1009",
										R.string.err_msg_connection_problem));
					}
				}
				else if (status == TvbMembershipAuthApi.ResultStatus.NULL_RESPONSE)
				{
					showDialog(null, TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(),
							TvbMembershipAuthApi.currentLanguage, "-1009", R.string.err_msg_connection_problem));
				}

			}
		};

		UpdateUserInfoApi.UpdateRequestBundle request = new UpdateUserInfoApi.UpdateRequestBundle();
		request.area_code = newAreaCode;
		request.mobile_phone = newMobilePhone;
		request.sms_code = inputVerificationCode.getText().toString();
		// Here the member id comes from TvbMembershipAuthApi and the token from TvbMemberInfo; the
		// SMS requests take these the other way round.
		request.member_id = TvbMembershipAuthApi.getMemberId();

		if (isConnectingInternet(currentlyAssociatedActivity, TVBConfig.shareInstance().getMessage(
				getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "-1009",
				R.string.err_msg_connection_problem)))
		{
			MembershipUtil.showProgressDialog(getActivity());
			TvbMembershipAuthApi.requestUpdateUserInfo(onCompleteHandler, TvbMemberInfo.getInstance().getToken(),
					request);
		}

	}

	private void sendSmsRequest()
	{
		TvbMembershipAuthApi.OnCompleteHandler<StatusResponse> onCompleteHandler = new TvbMembershipAuthApi.OnCompleteHandler<StatusResponse>() {
			@Override
			public void onComplete(StatusResponse parsedObject, TvbMembershipAuthApi.ResultStatus status)
			{
				MembershipUtil.dismissPogressDialog();
				if (getActivity() == null)
				{
					return;
				}
				UpdateMobileVerifyFragment.this.resend.setEnabled(true);

				if (status == TvbMembershipAuthApi.ResultStatus.SUCCESS)
				{
					// nothing to do, the user enters the new code
				}
				else if (status == TvbMembershipAuthApi.ResultStatus.FAILURE)
				{
					if (parsedObject != null)
					{
						showDialog(null, ErrorMessage.getErrorMessage(currentlyAssociatedActivity, parsedObject.error_code));
					}
					else
					{
						showDialog(
								null,
								TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(),
										TvbMembershipAuthApi.currentLanguage, "-1009",
										R.string.err_msg_connection_problem));
					}
				}
				else if (status == TvbMembershipAuthApi.ResultStatus.NULL_RESPONSE)
				{
					showDialog(null, TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(),
							TvbMembershipAuthApi.currentLanguage, "-1009", R.string.err_msg_connection_problem));
				}

			}
		};

		if (isConnectingInternet(currentlyAssociatedActivity, TVBConfig.shareInstance().getMessage(
				getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "-1009",
				R.string.err_msg_connection_problem)))
		{

			// Already disabled by onClick on the resend path; repeated here so the link is off for
			// the whole request.
			resend.setEnabled(false);
			MembershipUtil.showProgressDialog(getActivity());
			TvbMembershipAuthApi.requestSMSCode(onCompleteHandler, newAreaCode, newMobilePhone, TvbMemberInfo
					.getInstance().getMemberId(), TvbMembershipAuthApi.getToken());
		}
	}
}
