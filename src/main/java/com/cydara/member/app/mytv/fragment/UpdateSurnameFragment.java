/*
 * Edits the staged surname in EditProfileMainFragment.tempMemberInfo. The input is prefilled from
 * the staged value. Done either shows an error dialog when the field is empty, or writes the text
 * back and pops the back stack. Leaving without Done keeps the old staged surname.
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

public class UpdateSurnameFragment extends BaseMemberFragment {

    private EditText input = null;

    @Override
    protected int getContentView() {

        return R.layout.fragment_update_surname;
    }

    @Override
    protected void initialUIComponents(View rootView) {

        this.input = (EditText) rootView.findViewById(R.id.input_surname);

        String surname = EditProfileMainFragment.tempMemberInfo.surname;

        // A null and an empty staged surname both leave the field blank.
        if (TextUtils.isEmpty(surname) == false) {
            this.input.setText(surname);
        }
        else {
            this.input.setText("");
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onResume() {

        super.onResume();

        setHasOptionsMenu(true);

        ActionBar actionBar = ((AppCompatActivity) this.getActivity()).getSupportActionBar();

        actionBar.setTitle(R.string.surname);

        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.mytv_edit_done, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;

        switch (item.getItemId()) {
            case R.id.action_done:

                // Only empty text is rejected; a surname of spaces passes and is stored as
                // entered.
                if (TextUtils.isEmpty(UpdateSurnameFragment.this.input.getText())) {

                    this.showDialog(null, TVBConfig.shareInstance().getMessage(this.getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "surname_empty", R.string.surname_empty));
                }
                else {

                    EditProfileMainFragment.tempMemberInfo.surname = UpdateSurnameFragment.this.input.getText().toString();

                    getFragmentManager().popBackStack();
                }

                // True on both branches, so Done is consumed even when the empty-field dialog is
                // shown and the screen stays open.
                result = true;
                break;

            default:
                result = false;
                break;
        }

        return result;
    }
}
