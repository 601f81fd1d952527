/*
 * Shows the interest options from MemberOption.INTERESTS_LIST as a multi-choice list, and edits
 * the selections in EditProfileMainFragment.tempMemberInfo.interestSelectedMap, keyed by each
 * option's serverId. A tap flips that map entry and redraws the list. Each row's check mark is
 * read back from the map, so the map, not the ListView's own choice state, decides what is shown.
 * The done action calls updateInterestStr on the same shared object and pops the back stack; no
 * request is sent from here.
 */
package com.cydara.member.app.mytv.fragment;

import android.content.Context;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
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

public class UpdateInterestFragment extends BaseMemberFragment implements AdapterView.OnItemClickListener
{

	public static final String TAG = UpdateInterestFragment.class.getSimpleName();

	private ListView list = null;
	private InterestListAdapter adapter = null;

	@Override
	protected int getContentView()
	{
		return R.layout.fragment_update_interest;
	}

	@Override
	protected void initialUIComponents(View view)
	{
		adapter = new InterestListAdapter(getActivity());

		list = (ListView) view.findViewById(R.id.list_interest);
		// Multiple choice lets rows show checks, but getView sets every row's checked state itself
		// from the shared map.
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);

	}

	@Override
	public void onResume()
	{
		Log.e(TAG, "onResume()");
		super.onResume();

		setHasOptionsMenu(true);

		final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		actionBar.setTitle(R.string.interests);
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

		// Only the done item is handled; any other item leaves result false.
		if (id == R.id.action_done)
		{
			EditProfileMainFragment.tempMemberInfo.updateInterestStr();
			getFragmentManager().popBackStack();

			result = true;
		}

		return result;

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long listId)
	{
		MemberOption.Option opt = (MemberOption.Option) adapter.getItem(position);
		// The stored value is inverted, so tapping a selected option deselects it;
		// notifyDataSetChanged then rebinds the rows so the check follows the map.
		boolean prev = EditProfileMainFragment.tempMemberInfo.interestSelectedMap.get(opt.serverId);
		EditProfileMainFragment.tempMemberInfo.interestSelectedMap.put(opt.serverId, !prev);

		adapter.notifyDataSetChanged();

	}

	private class InterestListAdapter extends BaseAdapter
	{
		private LayoutInflater inflater = null;

		public InterestListAdapter(Context context)
		{
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{

			return MemberOption.INTERESTS_LIST.size();

		}

		@Override
		public Object getItem(int position)
		{

			return MemberOption.INTERESTS_LIST.get(position);

		}

		@Override
		public long getItemId(int position)
		{

			return position;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// With a missing or empty list, the given convertView is returned unchanged.
			if (MemberOption.INTERESTS_LIST != null && MemberOption.INTERESTS_LIST.isEmpty() == false)
			{
				if (convertView == null)
					convertView = inflater.inflate(R.layout.list_item_option, parent, false);

				// The holder is cached in the view's tag so recycled rows skip findViewById; it is
				// created only the first time a row view is seen.
				ViewHolder holder = (ViewHolder) convertView.getTag();
				if (holder == null)
				{
					holder = new ViewHolder();
					holder.optionItem = (CheckedTextView) convertView.findViewById(R.id.list_item_option);
					convertView.setTag(holder);
				}

				// Clearing first means a recycled row whose option is null shows blank, rather
				// than the previous row's text and check.
				holder.optionItem.setChecked(false);
				holder.optionItem.setText("");

				MemberOption.Option opt = MemberOption.INTERESTS_LIST.get(position);
				if (opt != null)
				{

					holder.optionItem.setChecked(EditProfileMainFragment.tempMemberInfo.interestSelectedMap
							.get(opt.serverId));
					holder.optionItem.setText(opt.resourceId);
				}
			}
			return convertView;
		}

		private class ViewHolder
		{
			public CheckedTextView optionItem = null;
		}

	}

}
