/*
 * Edits the first name held in the shared EditProfileMainFragment.tempMemberInfo draft. The field
 * is prefilled from the draft. Done writes the typed value back and pops the fragment only when
 * the input is not empty; otherwise it shows an error dialog and stays open.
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
import com.cydara.member.app.base.BaseMemberFragment;

public class UpdateFirstNameFragment extends BaseMemberFragment {

	private EditText input = null;
	
	@Override
	protected int getContentView() {
		return R.layout.fragment_update_first_name;
	}

	@Override
	protected void initialUIComponents(View view) {
		input = (EditText) view.findViewById(R.id.input_first_name);
		String currentFirstName = EditProfileMainFragment.tempMemberInfo.firstName;
		// Null and empty draft names both leave the field blank.
		if (!TextUtils.isEmpty(currentFirstName)){
			input.setText(currentFirstName);
		}else{
			input.setText("");
		}
		
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();
		// Needed so onCreateOptionsMenu runs and adds the Done item.
		setHasOptionsMenu(true);
		ActionBar mActionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
		mActionBar.setTitle(R.string.first_name);
		mActionBar.setDisplayHomeAsUpEnabled(true);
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
			// TextUtils.isEmpty does not trim, so a name made only of spaces passes and is saved
			// as typed.
			if (TextUtils.isEmpty(input.getText())){
				showDialog(null,  TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage,
										"firstname_empty", R.string.firstname_empty));
			}else{
				EditProfileMainFragment.tempMemberInfo.firstName = input.getText().toString();
				getFragmentManager().popBackStack();
			}
		}
		return isSelected;
	}


}
