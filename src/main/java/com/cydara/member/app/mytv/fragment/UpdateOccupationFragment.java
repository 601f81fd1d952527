/*
 * Lets the user pick one occupation from the shared MemberOption.OCCUPATION_LIST and stage it in
 * EditProfileMainFragment.tempMemberInfo. The pending choice lives in currentValue. It starts from
 * the staged occupation, and each row tap replaces it with the tapped option's serverId and
 * redraws the list. The adapter then checks whichever row's serverId equals it. Only the Done
 * action copies currentValue back to tempMemberInfo and pops the back stack, so leaving any other
 * way keeps the earlier staged value.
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

public class UpdateOccupationFragment extends BaseMemberFragment implements AdapterView.OnItemClickListener {

    private ListView list = null;

    private OccupationListAdapter adapter = null;

    /**
     * Holds the option's serverId, not its label; when the staged occupation is null no row
     * matches, so none is checked until a tap.
     */
    private String currentValue = null;

    @Override
    protected int getContentView() {

        return R.layout.fragment_update_occupation;
    }

    @Override
    protected void initialUIComponents(View rootView) {

        currentValue = EditProfileMainFragment.tempMemberInfo.occupation;

        this.adapter = new OccupationListAdapter(this.getActivity());
        this.list = (ListView) rootView.findViewById(R.id.list_occupation);
        // Single-choice mode is set, but the check mark actually drawn comes from getView
        // comparing each row's serverId with currentValue.
        this.list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        this.list.setAdapter(this.adapter);
        this.list.setOnItemClickListener(this);
    }

    @SuppressLint("NewApi")
    @Override
    public void onResume() {

        super.onResume();

        setHasOptionsMenu(true);

        ActionBar actionBar = ((AppCompatActivity) this.getActivity()).getSupportActionBar();

        actionBar.setTitle(R.string.occupation);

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
                // The shared staged member info is changed only here, after which the screen
                // returns to the previous fragment.
                EditProfileMainFragment.tempMemberInfo.occupation = this.currentValue;
                this.getFragmentManager().popBackStack();
                result = true;
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> listView, View rowView, int position, long id) {

        MemberOption.Option selectedOccupation = (MemberOption.Option) this.adapter.getItem(position);

        this.currentValue = selectedOccupation.serverId;

        // Sends every visible row back through getView so the check mark moves from the old row to
        // the tapped one.
        this.adapter.notifyDataSetChanged();
    }

    private class OccupationListAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;

        public OccupationListAdapter(Context context) {

            super();

            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {

            // Count and items come straight from the static option list, and getItemId reuses the
            // position, so a list position indexes OCCUPATION_LIST directly.
            return MemberOption.OCCUPATION_LIST.size();
        }

        @Override
        public Object getItem(int position) {

            return MemberOption.OCCUPATION_LIST.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View rowView = convertView;

            if (MemberOption.OCCUPATION_LIST != null && MemberOption.OCCUPATION_LIST.isEmpty() == false) {

                if (rowView == null) {

                    rowView = this.inflater.inflate(R.layout.list_item_option, null);
                }

                ViewHolder holder = (ViewHolder) rowView.getTag();

                if (holder == null) {

                    holder = new ViewHolder();
                    holder.optionItem = (CheckedTextView) rowView.findViewById(R.id.list_item_option);

                    rowView.setTag(holder);
                }

                // Rows are recycled through convertView, so check state and text are cleared
                // before rebinding; otherwise a reused row could keep the previous option's check
                // mark or label.
                holder.optionItem.setChecked(false);

                holder.optionItem.setText("");

                MemberOption.Option currentOccupation = MemberOption.OCCUPATION_LIST.get(position);

                if (currentOccupation != null) {

                    // equals is called on the option's id, so a null currentValue simply gives
                    // false; with currentValue "x", only the option whose serverId is "x" is
                    // checked.
                    if (currentOccupation.serverId.equals(UpdateOccupationFragment.this.currentValue)) {

                        holder.optionItem.setChecked(true);
                    }
                    else {

                        holder.optionItem.setChecked(false);
                    }

                    // setText with an int loads a string resource, so resourceId holds the label's
                    // resource id rather than the text itself.
                    holder.optionItem.setText(currentOccupation.resourceId);
                }
            }

            return rowView;
        }

        /**
         * Caches the row's CheckedTextView in the view tag so findViewById runs once per inflated
         * row instead of on every bind.
         */
        private class ViewHolder {

            public CheckedTextView optionItem = null;
        }
    }
}
