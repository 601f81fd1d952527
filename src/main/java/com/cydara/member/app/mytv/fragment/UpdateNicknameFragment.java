/*
 * Edits the member's nickname: the field is pre-filled from TvbMemberInfo, and the done menu item
 * sends the text as the only field of an update-user-info request. On success the callback copies
 * the field's text into EditProfileMainFragment.tempMemberInfo.nickname and pops the back stack.
 * Failures show a mapped error or a connection message and keep the screen open.
 */
package com.cydara.member.app.mytv.fragment;

import android.annotation.SuppressLint;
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
import com.cydara.member.api.dataobject.UpdateUserInfoResult;
import com.cydara.member.api.helper.UpdateUserInfoApi;
import com.cydara.member.app.base.BaseMemberFragment;
import com.cydara.member.constant.ErrorMessage;
import com.cydara.member.singleton.TvbMemberInfo;
import com.cydara.member.util.MembershipUtil;

public class UpdateNicknameFragment extends BaseMemberFragment
{

	private EditText input = null;

	@Override
	protected int getContentView()
	{
		return R.layout.fragment_update_nickname;
	}

	@Override
	protected void initialUIComponents(View view)
	{
		input = (EditText) view.findViewById(R.id.input_nickname);

		String currentValue = TvbMemberInfo.getInstance().getNickname();
		// A null stored nickname and an empty one both give an empty field.
		if (!TextUtils.isEmpty(currentValue))
		{
			input.setText(currentValue);
		}
		else
		{
			input.setText("");
		}

	}

	@SuppressLint("NewApi")
	@Override
	public void onResume()
	{
		super.onResume();

		setHasOptionsMenu(true);

		final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		actionBar.setTitle(R.string.nickname);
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

			// Only emptiness is checked; a nickname of spaces passes and is sent as typed.
			if (!TextUtils.isEmpty(input.getText()))
			{

				sendUpdateRequest();

			}
			else
			{

				showDialog(null,
						TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(),
								TvbMembershipAuthApi.currentLanguage, "nickname_empty", R.string.nickname_empty));
			}

			// Set in both branches, so the done item is consumed even when only the empty-name
			// dialog is shown.
			result = true;
		}

		return result;

	}

	private void sendUpdateRequest()
	{
		TvbMembershipAuthApi.OnCompleteHandler<UpdateUserInfoResult> onCompleteHandler = new TvbMembershipAuthApi.OnCompleteHandler<UpdateUserInfoResult>() {
			@Override
			public void onComplete(UpdateUserInfoResult parsedObject, TvbMembershipAuthApi.ResultStatus status)
			{
				// Dismissing before the detach check closes the progress dialog on every response;
				// returning when getActivity is null avoids showing dialogs or popping from a
				// detached fragment.
				MembershipUtil.dismissPogressDialog();
				if (getActivity() == null)
				{
					return;
				}

				if (status == TvbMembershipAuthApi.ResultStatus.SUCCESS)
				{

					// The text is read again at response time rather than captured when the
					// request was built.
					EditProfileMainFragment.tempMemberInfo.nickname = input.getText().toString();
					getFragmentManager().popBackStack();

				}
				else if (status == TvbMembershipAuthApi.ResultStatus.FAILURE)
				{
					// With no parsed body, FAILURE falls back to the same connection message as
					// NULL_RESPONSE; any other status shows nothing.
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
		// Only nickname is set on the bundle, so its other fields keep their defaults.
		request.nickname = input.getText().toString();

		// Nothing is sent and no progress dialog appears unless isConnectingInternet returns true.
		if (isConnectingInternet(currentlyAssociatedActivity, TVBConfig.shareInstance().getMessage(
				getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "-1009",
				R.string.err_msg_connection_problem)))
		{
			MembershipUtil.showProgressDialog(getActivity());
			TvbMembershipAuthApi.requestUpdateUserInfo(onCompleteHandler, TvbMemberInfo.getInstance().getToken(),
					request);
		}
	}

}
