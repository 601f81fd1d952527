/*
 * Lets the user pick a birthday for the shared EditProfileMainFragment.tempMemberInfo being
 * edited. The picker starts on the stored date, or today when the stored value is "0000-00-00" or
 * cannot be parsed. Each change rewrites currentValue as a yyyy-MM-dd string; only the Done menu
 * item copies it back into tempMemberInfo and pops this fragment, so leaving any other way leaves
 * the stored birthday unchanged.
 */
package com.cydara.member.app.mytv.fragment;

import android.annotation.SuppressLint;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;

import com.cydara.member.R;
import com.cydara.member.app.base.BaseMemberFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UpdateBirthdayFragment extends BaseMemberFragment {
    private DatePicker picker = null;
    /**
     * The pending birthday as a yyyy-MM-dd string; it starts as the stored value and is replaced
     * on each picker change.
     */
    private String currentValue = null;

    @Override
    protected int getContentView() {
        return R.layout.fragment_update_birthday;
    }

    @Override
    protected void initialUIComponents(View parentView) {
        currentValue = EditProfileMainFragment.tempMemberInfo.brithday;

        DatePicker.OnDateChangedListener onDateChangedListener = new DatePicker.OnDateChangedListener() {
            // DatePicker months are zero-based, so one is added: year 1990, monthOfYear 0, day 5
            // becomes "1990-01-05".
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // yyyy-MM-dd
                currentValue = String.format("%04d-%02d-%02d", year, (monthOfYear+1), dayOfMonth);
            }
        };

        Calendar calendar = Calendar.getInstance();

        picker = (DatePicker) parentView.findViewById(R.id.picker_birthday);
        // "0000-00-00" is treated as no birthday set, so the calendar keeps today's date.
        if (!"0000-00-00".equals(currentValue)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date date = null;
            try {
                // On a ParseException the calendar also keeps today's date, while currentValue
                // keeps the unparsable text until the user changes the picker.
                date = sdf.parse(currentValue);
                calendar.setTime(date);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Calendar.MONTH is zero-based like the picker, so it is passed through unchanged.
        picker.init(year, month, day, onDateChangedListener);
    }

    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        super.onResume();

        // Enables the Done menu each time the screen resumes; the action bar is titled with the
        // date-of-birth string and shows the up arrow.
        setHasOptionsMenu(true);

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(R.string.date_of_birth);

        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.mytv_edit_done, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean wasHandled = false;
        if (item.getItemId() == R.id.action_done) {
            // Only this branch writes the picked date back to tempMemberInfo, then pops this
            // fragment.
            EditProfileMainFragment.tempMemberInfo.brithday = currentValue;


            Log.e("UpdateBirthdayFragment", "onOptionsItemSelected(): brithday = " + currentValue);
            getFragmentManager().popBackStack();
            wasHandled = true;
        }

        return wasHandled;
    }
}
