/*
 * Collects an area code and mobile number, asks the membership API to send an SMS code to it, and
 * on success opens UpdateMobileVerifyFragment with both values. The done menu item runs
 * checkValidation, which calls sendSmsRequest only when both fields are filled. sendSmsRequest
 * shows a progress dialog, and its callback dismisses it and then either navigates or shows an
 * error dialog. The stored mobile number from TvbMemberInfo is used only to pre-fill the phone
 * field.
 */
package com.cydara.member.app.mytv.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.cydara.applicationconfig.TVBConfig;
import com.cydara.member.R;
import com.cydara.member.api.TvbMembershipAuthApi;
import com.cydara.member.api.dataobject.StatusResponse;
import com.cydara.member.app.base.BaseMemberFragment;
import com.cydara.member.constant.ErrorMessage;
import com.cydara.member.singleton.TvbMemberInfo;
import com.cydara.member.util.MembershipUtil;

public class UpdateMobileFragment extends BaseMemberFragment
{

	private EditText inputAreaCode = null;
	private EditText inputMobilePhone = null;

	@Override
	protected int getContentView()
	{
		return R.layout.fragment_update_mobile;
	}

	@Override
	protected void initialUIComponents(View view)
	{
		inputAreaCode = (EditText) view.findViewById(R.id.input_area_code);

		inputMobilePhone = (EditText) view.findViewById(R.id.input_mobile_phone);

		// An empty number or empty status also leaves the field blank, and the area code field is
		// never pre-filled.
		TvbMemberInfo tvbMemberInfo = TvbMemberInfo.getInstance();
		// Pre-fill the number unless its status is 2 or 4
		if (!TextUtils.isEmpty(tvbMemberInfo.getMobile())
				&& !TextUtils.isEmpty(tvbMemberInfo.getMobileStatus())
				&& !String.valueOf(2).equals(tvbMemberInfo.getMobileStatus())
				&& !String.valueOf(4).equals(tvbMemberInfo.getMobileStatus()))
		{
			inputMobilePhone.setText(tvbMemberInfo.getMobile());
		}

	}

	@SuppressLint("NewApi")
	@Override
	public void onResume()
	{
		super.onResume();

		setHasOptionsMenu(true);

		final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		actionBar.setTitle(R.string.mobile_number);
		actionBar.setDisplayHomeAsUpEnabled(true);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{

		inflater.inflate(R.menu.mytv_edit_done, menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = false;

		int id = item.getItemId();

		if (id == R.id.action_done)
		{

			// The item counts as handled even when validation fails and only a dialog is shown.
			checkValidation();

			result = true;
		}

		return result;
	}

	private void checkValidation()
	{
		if (!TextUtils.isEmpty(inputAreaCode.getText()) && !TextUtils.isEmpty(inputMobilePhone.getText()))
		{
			sendSmsRequest();
		}
		else if (TextUtils.isEmpty(inputAreaCode.getText()))
		{
			// If both fields are empty, only this area-code message appears, since this branch is
			// checked first.
			showDialog(
					null,
					TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(),
							TvbMembershipAuthApi.currentLanguage, "mobile_empty_area", R.string.mobile_empty_area));
		}
		else if (TextUtils.isEmpty(inputMobilePhone.getText()))
		{
			// Reached only when the area code is filled and the phone field is empty.
			showDialog(null, TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(),
					TvbMembershipAuthApi.currentLanguage, "moblie_empty", R.string.moblie_empty));
		}
	}

	// -----------------------API Control -----------------------------

	private void sendSmsRequest()
	{
		TvbMembershipAuthApi.OnCompleteHandler<StatusResponse> onCompleteHandler = new TvbMembershipAuthApi.OnCompleteHandler<StatusResponse>() {
			@Override
			public void onComplete(StatusResponse parsedObject, TvbMembershipAuthApi.ResultStatus status)
			{
				// The progress dialog is dismissed before the detach check, so it closes even when
				// the fragment has left its activity; the check then stops dialogs and
				// transactions on a detached fragment.
				MembershipUtil.dismissPogressDialog();
				if (getActivity() == null)
				{
					return;
				}

				if (status == TvbMembershipAuthApi.ResultStatus.SUCCESS)
				{

					// prepareArguments strips "+" from the area code and spaces from the number,
					// so "+1" and "1234 5678" reach the verify screen as "1" and "12345678".
					Bundle arg = UpdateMobileVerifyFragment.prepareArguments(inputAreaCode.getText().toString(),
							inputMobilePhone.getText().toString());
					UpdateMobileVerifyFragment frag = new UpdateMobileVerifyFragment();
					frag.setArguments(arg);

					transaction(android.R.id.content, frag, true);

				}
				else if (status == TvbMembershipAuthApi.ResultStatus.FAILURE)
				{
					// A parsed body lets ErrorMessage map its error_code; without one, the generic
					// connection message is shown, the same as for NULL_RESPONSE.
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

		// isConnectingInternet is given the connection-problem text, and the request goes out only
		// when it returns true. The raw field text is sent, without the cleaning that
		// prepareArguments applies.
		if (isConnectingInternet(currentlyAssociatedActivity, TVBConfig.shareInstance().getMessage(
				getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "-1009",
				R.string.err_msg_connection_problem)))
		{
			MembershipUtil.showProgressDialog(getActivity());
			TvbMembershipAuthApi.requestSMSCode(onCompleteHandler, inputAreaCode.getText().toString(),
					inputMobilePhone.getText().toString(), TvbMemberInfo.getInstance().getMemberId(),
					TvbMembershipAuthApi.getToken());
		}
	}

}
