/*
 * Edits the member's email and sends it to the server through
 * TvbMembershipAuthApi.requestUpdateUserInfo, from either the Done item or the resend link. Both
 * paths go through checkValidation, which rejects empty input. After that, sendUpdateEmailRequest
 * checks connectivity, shows a progress dialog and fires the request. The isResend flag decides
 * what a successful result does: show the verification message or pop the fragment. A one-minute
 * Handler delay re-enables the resend link after each resume and after each resend tap.
 */
package com.cydara.member.app.mytv.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydara.applicationconfig.TVBConfig;
import com.cydara.member.R;
import com.cydara.member.api.TvbMembershipAuthApi;
import com.cydara.member.api.dataobject.UpdateUserInfoResult;
import com.cydara.member.api.helper.UpdateUserInfoApi;
import com.cydara.member.app.base.BaseMemberFragment;
import com.cydara.member.constant.ErrorMessage;
import com.cydara.member.singleton.TvbMemberInfo;
import com.cydara.member.util.MembershipUtil;

import java.util.TimerTask;

public class UpdateEmailFragment extends BaseMemberFragment implements View.OnClickListener {
	
	private EditText inputEmail = null;
	private TextView resend = null;
	private boolean isResend = false;
	
	@Override
	protected int getContentView() {
		return R.layout.fragment_update_email;
	}

	@Override
	protected void initialUIComponents(View view) {
		inputEmail = (EditText) view.findViewById(R.id.input_email);
		resend = (TextView) view.findViewById(R.id.txt_resend);
		resend.setOnClickListener(this);
		
		TvbMemberInfo tvbMemberInfo = TvbMemberInfo.getInstance();
		// Both an email and a status are needed before anything changes; otherwise the field stays
		// empty and the link keeps its layout state. Status values "2" and "4" disable resend and
		// leave the field blank. Any other status prefills the stored email and enables resend.
		if (!TextUtils.isEmpty(tvbMemberInfo.getEmail()) && !TextUtils.isEmpty(tvbMemberInfo.getEmailStatus())){
			if (String.valueOf(2).equals(tvbMemberInfo.getEmailStatus()) || String.valueOf(4).equals(tvbMemberInfo.getEmailStatus())){
				resend.setEnabled(false);
			}else{
				inputEmail.setText(tvbMemberInfo.getEmail());
				resend.setEnabled(true);
			}
				
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();
		setHasOptionsMenu(true);
		ActionBar mActionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
		mActionBar.setTitle(R.string.email);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		// Runs on every resume, so a link disabled by the status check above is enabled again one
		// minute later.
		startTimer();
	}

	// Re-enables the resend link after one minute.
	private void startTimer(){
		// Used only as a Runnable. The Handler below, created on the calling thread, runs it after
		// 60000 ms, and the catch swallows any error from touching the view at that point.
		TimerTask task = new TimerTask(){
			@Override
			public void run() {
				try{
					if (resend != null)
					resend.setEnabled(true);
				}catch(Exception e){
					
				}
			}
			
		};

		Handler handler = new Handler();
		handler.postDelayed(task, 60000);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.mytv_edit_done, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isSelected = false;
		int id = item.getItemId();
		if (id == R.id.action_done) {
			isSelected = true;
			checkValidation();
			
		} 
		return isSelected;
	}

	@Override
	public void onClick(View v) {
		if (v == resend){
			// Nothing in this class clears the flag, so after one resend tap, later successful
			// Done saves also show the verification message instead of closing.
			isResend = true;
			checkValidation();
			// The link is disabled even when validation fails on empty input; the timer started
			// next restores it after a minute.
			resend.setEnabled(false);
			startTimer();
		}
		
	}
	
	private void checkValidation() {
		if (TextUtils.isEmpty(inputEmail.getText())){
			showDialog(null,  TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage,
					"email_empty", R.string.email_empty));
		}else{
			sendUpdateEmailRequest();
		}
		
	}

	private void sendUpdateEmailRequest() {
		TvbMembershipAuthApi.OnCompleteHandler<UpdateUserInfoResult> completeHandler =  new TvbMembershipAuthApi.OnCompleteHandler<UpdateUserInfoResult>() {
		    public void onComplete(UpdateUserInfoResult apiResult, TvbMembershipAuthApi.ResultStatus status){
		    	// Dismissed before the detached check, so the progress dialog closes even when the
		    	// fragment has lost its activity and the method returns early.
		    	MembershipUtil.dismissPogressDialog();
		    	if (getActivity() == null) {
		    		return;
		    	}
		        if (status == TvbMembershipAuthApi.ResultStatus.SUCCESS){
					if (isResend){
						 showDialog(null,  TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage,
									"email_verification_done", R.string.email_verification_done));
					}else{
						getFragmentManager().popBackStack();
					}
					
		        }else if (status == TvbMembershipAuthApi.ResultStatus.FAILURE){
		        	// A failure that carries a result shows that result's error_code through
		        	// ErrorMessage. A failure without a result gets the same connection-problem
		        	// message as a null response.
		        	if (apiResult != null){
		        		showDialog(null, ErrorMessage.getErrorMessage(currentlyAssociatedActivity, apiResult.error_code));
		        	}else{
		        		showDialog(null, TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage,
		        		    	   "-1009", R.string.err_msg_connection_problem));
		        	}
		        }else if(status == TvbMembershipAuthApi.ResultStatus.NULL_RESPONSE){
		        	 showDialog(null,  TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage,
						"-1009", R.string.err_msg_connection_problem));
		        }
		    }
		};
		
		UpdateUserInfoApi.UpdateRequestBundle request = new UpdateUserInfoApi.UpdateRequestBundle();
		request.email = inputEmail.getText().toString();
		// The progress dialog is shown and the request sent only when isConnectingInternet returns
		// true. The message passed in is the same connection-problem text used for failed results.
		if (isConnectingInternet(currentlyAssociatedActivity, TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage,
			       "-1009", R.string.err_msg_connection_problem))){
			   MembershipUtil.showProgressDialog(getActivity());
			   TvbMembershipAuthApi.requestUpdateUserInfo(completeHandler, TvbMemberInfo.getInstance().getToken(), request);
		   }
		
	}

}
