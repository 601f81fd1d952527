/*
 * Lets the user pick one gender from the fixed MemberOption.GENDER_LIST and stores it in the
 * shared EditProfileMainFragment.tempMemberInfo draft. The starting choice comes from the draft,
 * is kept in currentValue while rows are tapped, and is written back only on Done, which also pops
 * the fragment. The inner adapter checks whichever row's serverId equals currentValue, so each tap
 * just updates that field and triggers a redraw.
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

public class UpdateGenderFragment extends BaseMemberFragment implements AdapterView.OnItemClickListener {
	
	private ListView list = null;
	private GenderListAdapter adapter = null;
	private String currentValue = null;
	
	@Override
	protected int getContentView() {
		return R.layout.fragment_update_gender;
	}

	@Override
	protected void initialUIComponents(View view) {
		// A null draft value matches no serverId, so no row starts checked.
		currentValue = EditProfileMainFragment.tempMemberInfo.gender;
		adapter = new GenderListAdapter(getActivity());
		list = (ListView) view.findViewById(R.id.list_gender);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();
		// Needed so onCreateOptionsMenu runs and the Done item appears; the cast below requires an
		// AppCompatActivity host.
		setHasOptionsMenu(true);
		ActionBar mActionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
		mActionBar.setTitle(R.string.gender);
		mActionBar.setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.mytv_edit_done, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Other items return false and are left to other handlers. Backing out without Done leaves
		// the draft as it was.
		boolean isSelected = false;
		int id = item.getItemId();
		if (id == R.id.action_done) {
			isSelected = true;
			EditProfileMainFragment.tempMemberInfo.gender = currentValue;
			getFragmentManager().popBackStack();
		} 
		return isSelected;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Example: tapping position 1 stores GENDER_LIST.get(1).serverId, and the redraw moves the
		// check mark to that row.
		MemberOption.Option option = (MemberOption.Option) adapter.getItem(position);
		currentValue = option.serverId;
		adapter.notifyDataSetChanged();
	}
	

	/**
	 * Serves rows directly from the static list and uses the position as the item id.
	 */
	private class GenderListAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		
		public GenderListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return MemberOption.GENDER_LIST.size();
		}

		@Override
		public Object getItem(int position) {
			return MemberOption.GENDER_LIST.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (MemberOption.GENDER_LIST != null && !MemberOption.GENDER_LIST.isEmpty()) {
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.list_item_option, null);
				}
				ViewHolder holder = (ViewHolder) convertView.getTag();
                if(holder == null) {
                    holder = new ViewHolder();
                    holder.optionItem = (CheckedTextView) convertView.findViewById(R.id.list_item_option);
                    convertView.setTag(holder);
                }
                // Clears any check state and text that a recycled row carries over from the option
                // it showed before.
                holder.optionItem.setChecked(false);
                holder.optionItem.setText("");
                MemberOption.Option opt = MemberOption.GENDER_LIST.get(position);
                if(opt != null) {
                	// Matches by serverId, so the check follows the stored server value rather
                	// than a row index.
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
