/*
 * Lets the user pick one education level from the fixed MemberOption.EDUCATION_LIST and stores it
 * in the shared EditProfileMainFragment.tempMemberInfo draft. The starting choice is read from
 * that draft when the UI is built and is held in currentValue while rows are tapped. It is written
 * back only when Done is chosen, after which the fragment pops itself off the back stack. The
 * inner adapter draws the check marks by comparing each option's serverId with currentValue, so a
 * tap only has to update that field and ask the list to redraw.
 */
package com.cydara.member.app.mytv.fragment;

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

public class UpdateEducationFragment extends BaseMemberFragment implements AdapterView.OnItemClickListener {
	
	private ListView list = null;
	private EducationListAdapter adapter = null;
	private String currentValue = null;
	
	@Override
	protected int getContentView() {
		return R.layout.fragment_update_education;
	}

	@Override
	protected void initialUIComponents(View view) {
		// Seeds the selection from the draft; if the draft value is null, no serverId matches and
		// no row starts checked.
		currentValue = EditProfileMainFragment.tempMemberInfo.education;
		adapter = new EducationListAdapter(getActivity());
		list = (ListView) view.findViewById(R.id.list_education);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Needed so onCreateOptionsMenu runs and the Done item appears; the cast below requires
		// the host to be an AppCompatActivity.
		setHasOptionsMenu(true);
		ActionBar mActionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
		mActionBar.setTitle(R.string.education);
		mActionBar.setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.mytv_edit_done, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any item other than Done returns false and is left to other handlers. Leaving without
		// Done keeps the draft unchanged.
		boolean isSelected = false;
		int id = item.getItemId();
		if (id == R.id.action_done) {
			isSelected = true;
			EditProfileMainFragment.tempMemberInfo.education = currentValue;
			getFragmentManager().popBackStack();
		} 
		return isSelected;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Example: tapping the third row (position 2) stores EDUCATION_LIST.get(2).serverId. The
		// redraw then unchecks the old row and checks this one.
		MemberOption.Option option = (MemberOption.Option) adapter.getItem(position);
		currentValue = option.serverId;
		adapter.notifyDataSetChanged();
	}
	

	/**
	 * Serves rows straight from the static option list and uses the list index as the item id.
	 */
	private class EducationListAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		
		public EducationListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return MemberOption.EDUCATION_LIST.size();
		}

		@Override
		public Object getItem(int position) {
			return MemberOption.EDUCATION_LIST.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (MemberOption.EDUCATION_LIST != null && !MemberOption.EDUCATION_LIST.isEmpty()) {
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.list_item_option, parent, false);
				}
				ViewHolder holder = (ViewHolder) convertView.getTag();
                if(holder == null) {
                    holder = new ViewHolder();
                    holder.optionItem = (CheckedTextView) convertView.findViewById(R.id.list_item_option);
                    convertView.setTag(holder);
                }
                // Resets the row first because a recycled row may still carry the previous
                // option's check state and text.
                holder.optionItem.setChecked(false);
                holder.optionItem.setText("");
                MemberOption.Option opt = MemberOption.EDUCATION_LIST.get(position);
                if(opt != null) {
                	// Matches by serverId rather than by position, so the check mark follows the
                	// stored server value.
                	if ( opt.serverId.equals(currentValue) ){
                		holder.optionItem.setChecked(true);
                	}else{
                		holder.optionItem.setChecked(false);
                	}
                    holder.optionItem.setText(opt.resourceId);
                }
			}
			return convertView;
		}
		
	    private class ViewHolder {
	        public CheckedTextView optionItem = null;
	    }

	}

}
