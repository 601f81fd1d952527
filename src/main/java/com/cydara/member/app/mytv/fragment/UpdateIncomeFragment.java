/*
 * Lets the user pick one monthly income band from the fixed MemberOption.MONTHLY_INCOME_LIST and
 * stores it in the shared EditProfileMainFragment.tempMemberInfo draft under income. The initial
 * choice is read from the draft into currentValue. Row taps replace currentValue and redraw the
 * list, and Done copies it back to the draft before popping the fragment. Check marks come from
 * the adapter comparing each option's serverId with currentValue, not from the list's own choice
 * state.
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

public class UpdateIncomeFragment extends BaseMemberFragment implements AdapterView.OnItemClickListener {
	
	private ListView list = null;
	private IncomeListAdapter adapter = null;
	private String currentValue = null;
	
	@Override
	protected int getContentView() {
		return R.layout.fragment_update_income;
	}

	@Override
	protected void initialUIComponents(View view) {
		// A null draft income matches no option, so the list opens with nothing checked.
		currentValue = EditProfileMainFragment.tempMemberInfo.income;
		adapter = new IncomeListAdapter(getActivity());
		list = (ListView) view.findViewById(R.id.list_income);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();
		// Needed so onCreateOptionsMenu runs and adds Done; the cast below requires the host to be
		// an AppCompatActivity.
		setHasOptionsMenu(true);
		ActionBar mActionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
		mActionBar.setTitle(R.string.income);
		mActionBar.setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.mytv_edit_done, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only Done returns true and touches the draft; leaving any other way keeps the earlier
		// income.
		boolean isSelected = false;
		int id = item.getItemId();
		if (id == R.id.action_done) {
			isSelected = true;
			EditProfileMainFragment.tempMemberInfo.income = currentValue;
			getFragmentManager().popBackStack();
		} 
		return isSelected;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Example: tapping position 0 stores MONTHLY_INCOME_LIST.get(0).serverId, and
		// notifyDataSetChanged redraws so only that row is checked.
		MemberOption.Option option = (MemberOption.Option) adapter.getItem(position);
		currentValue = option.serverId;
		adapter.notifyDataSetChanged();
	}
	

	/**
	 * Reads rows straight from the static income list, with the list index doubling as the item
	 * id.
	 */
	private class IncomeListAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		
		public IncomeListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return MemberOption.MONTHLY_INCOME_LIST.size();
		}

		@Override
		public Object getItem(int position) {
			return MemberOption.MONTHLY_INCOME_LIST.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (MemberOption.MONTHLY_INCOME_LIST != null && !MemberOption.MONTHLY_INCOME_LIST.isEmpty()) {
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.list_item_option, null);
				}
				ViewHolder holder = (ViewHolder) convertView.getTag();
                if(holder == null) {
                    holder = new ViewHolder();
                    holder.optionItem = (CheckedTextView) convertView.findViewById(R.id.list_item_option);
                    convertView.setTag(holder);
                }
                // Resets a recycled row's check state and text before it is bound to a new option.
                holder.optionItem.setChecked(false);
                holder.optionItem.setText("");
                MemberOption.Option opt = MemberOption.MONTHLY_INCOME_LIST.get(position);
                if(opt != null) {
                	// Compares serverId strings, so the check follows the stored value even if the
                	// list order changes.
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
