/*
 * Lets the user pick a country for the shared EditProfileMainFragment.tempMemberInfo being edited.
 * A single-choice list shows MemberOption.COUNTRIES_LIST, with the row whose serverId equals
 * currentValue checked. A row tap updates currentValue and redraws the list; only the Done menu
 * item writes the value back into tempMemberInfo and pops this fragment.
 */
package com.cydara.member.app.mytv.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.cydara.member.R;
import com.cydara.member.app.base.BaseMemberFragment;
import com.cydara.member.constant.MemberOption;

public class UpdateCountryFragment extends BaseMemberFragment implements AdapterView.OnItemClickListener {
    private ListView list = null;
    private CountryListAdapter adapter = null;
	/**
	 * serverId of the pending country choice; it starts as the stored value and is read by the
	 * adapter to decide which row is checked.
	 */
	private String currentValue = null;

    @Override
    protected int getContentView() {
        return R.layout.fragment_update_country;
    }

    @Override
    protected void initialUIComponents(View parentView) {
    	currentValue = EditProfileMainFragment.tempMemberInfo.country;
        adapter = new CountryListAdapter(getActivity());
        list = (ListView) parentView.findViewById(R.id.list_country);
        // Single-choice mode is set, but the checked state shown is driven by comparing each row
        // with currentValue in getView.
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        super.onResume();

        // Enables the Done menu each time the screen resumes; the action bar is titled with the
        // country string and shows the up arrow.
        setHasOptionsMenu(true);

        ActionBar actionBar = ((AppCompatActivity) this.getActivity()).getSupportActionBar();
        actionBar.setTitle(R.string.country);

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
            // Only this branch writes the choice back to tempMemberInfo; leaving by back or up
            // keeps the old country.
            EditProfileMainFragment.tempMemberInfo.country = currentValue;
            getFragmentManager().popBackStack();
            wasHandled = true;
        }

        return wasHandled;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's items are MemberOption.Option entries, so the cast holds; the tap stores
        // its serverId and notifyDataSetChanged redraws every row so the check moves to it.
        MemberOption.Option selectedOption = (MemberOption.Option) adapter.getItem(position);
        currentValue = selectedOption.serverId;
        adapter.notifyDataSetChanged();
    }
    
    /**
     * Adapter over the static MemberOption.COUNTRIES_LIST; the row index doubles as the item id.
     */
    private class CountryListAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;

        public CountryListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return MemberOption.COUNTRIES_LIST.size();
        }

        @Override
        public Object getItem(int position) {
            return MemberOption.COUNTRIES_LIST.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MemberOption.Option option = null;
            // When the list is null or empty, the convertView passed in is returned as it is.
            if (MemberOption.COUNTRIES_LIST != null && !MemberOption.COUNTRIES_LIST.isEmpty()) {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.list_item_option, parent, false);
                }

                // The holder is stored as the view's tag, so a recycled row reuses its
                // CheckedTextView instead of looking it up again.
                ViewHolder holder = (ViewHolder) convertView.getTag();
                if (holder == null) {
                    holder = new ViewHolder();
                    holder.optionItem = (CheckedTextView) convertView.findViewById(R.id.list_item_option);
                    convertView.setTag(holder);
                }

                holder.optionItem.setChecked(false);// if without this line, it will cause viewholder reuse problem
                // Rows are cleared first so a null option at this position shows as a blank,
                // unchecked row.
                holder.optionItem.setText("");
                option = MemberOption.COUNTRIES_LIST.get(position);
                if (option != null) {
                	// A row is checked when its serverId equals currentValue; with a null
                	// currentValue no row is checked.
                	if (option.serverId.equals(currentValue))
                        holder.optionItem.setChecked(true);
                    else
                        holder.optionItem.setChecked(false);
                    // The country name is set from a string resource id, so it follows the app's
                    // locale.
                    holder.optionItem.setText(option.resourceId);
                }
            }
            return convertView;
        }

        private class ViewHolder {
            public CheckedTextView optionItem = null;
        }
    }
}
