/*
 * Builds the My Shelf pass list shown inside a parent fragment, whose swipe-to-refresh view and
 * title it takes over in onCreateView before calling reload. When a load succeeds, onLoadSuccess
 * reads the response's "content" array as EditorialGroup objects and keeps the last group with
 * display_type 1 and its items. It then appends five ProfileMyShelfPassRow rows and restores the
 * scroll position saved by the last onStop. Row clicks come back through _onRowBtnClick as a
 * Bundle whose "action" key picks the activity to open.
 */
package com.ixletor.tvbmytv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixletor.tvbmytv.activity.CategoryDetailActivity;
import com.ixletor.tvbmytv.activity.EditorialGroupActivity;
import com.ixletor.tvbmytv.activity.EpisodeGroupActivity;
import com.ixletor.tvbmytv.activity.ProgrammeDetailActivity;
import com.ixletor.tvbmytv.activity.ProgrammeDetailEpisodeActivity;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.listrow.AdRow;
import com.ixletor.tvbmytv.listrow.DummyHeightRow;
import com.ixletor.tvbmytv.listrow.EditorialGroup1Row;
import com.ixletor.tvbmytv.listrow.EditorialGroupHeaderRow;
import com.ixletor.tvbmytv.listrow.EditorialItemType1Row;
import com.ixletor.tvbmytv.listrow.ProfileMyShelfPassRow;
import com.ixletor.tvbmytv.listrow.SepRow;
import com.ixletor.tvbmytv.model.EditorialGroup;
import com.ixletor.tvbmytv.model.EditorialGroupItem;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProfileMyShelfPassFragment extends TVBListFragment{
    ArrayList<EditorialGroupItem> payPerItemList = new ArrayList<EditorialGroupItem>();
    EditorialGroup editorialGroup = new EditorialGroup();
    boolean isBack = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Both fields are assigned before the super call, so the base onCreateView runs with this
        // layout and an empty API path.
        layoutRes = R.layout.fragment_profile_my_shelf_list;
        apiPath = "";

        super.onCreateView(inflater,container,savedInstanceState);

        // The swipe container belongs to the parent fragment's view, so this fragment must be
        // nested in a parent whose view already exists; otherwise getParentFragment() or getView()
        // returns null and this line throws.
        SwipeRefreshLayout ptrView = (SwipeRefreshLayout)getParentFragment().getView().findViewById(R.id.swipe_container);
        initPTR(ptrView);
        initView();
        ((TVBFragment)getParentFragment()).setTitle(getString(R.string.TXT_MEMBER_My_Shelf));

        reload();
        return rootView;
    }

    @Override
    public void onPrepareParams(HashMap<String, String> params) {
        super.onPrepareParams(params);
    }

    @Override
    public void reload() {
        super.reload();
    }
    /**
     * Appends five rows with indexes 0 to 4, all sharing the same event listener, then refreshes
     * the adapter.
     */
    void setPass(){
        rows.add(new ProfileMyShelfPassRow(App.me, 0,event));
        rows.add(new ProfileMyShelfPassRow(App.me, 1,event));
        rows.add(new ProfileMyShelfPassRow(App.me, 2,event));
        rows.add(new ProfileMyShelfPassRow(App.me, 3, event));
        rows.add(new ProfileMyShelfPassRow(App.me, 4, event));
        listAdapter.notifyDataSetChanged();
    }
    public void initView(){

    }

    @Override
    public void onResume() {

        super.onResume();
    }

    // first visible list position and scroll offset, saved in onStop
    static int y;
    /**
     * Both fields are static, so the saved position outlives this instance and is shared by every
     * instance of the class.
     */
    static int y_offset;
    /**
     * Jumps to the saved first visible item, then scrolls by the saved pixel offset 100 ms later,
     * after the list has had time to lay out. For example, y = 12 and y_offset = 40 puts item 12
     * at the top and then moves 40 pixels further down.
     */
    public void loadFromSave(){
        listView.setSelection(y);
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.scrollBy(0,y_offset);
            }
        }, 100);
    }
    @Override
    public void onStop() {
        // Both values are captured on every stop, so the next successful load reopens the list
        // where the user left it.
        y_offset = scrollUtil.getCurScrollY(listView);
        y = listView.getFirstVisiblePosition();
        super.onStop();
    }



    @Override
    public void onInitRowType(ArrayList<String> types) {
        // Registers the row type names the adapter can show, and AdRow is registered under four
        // names: plain and with the suffixes 1, 2 and 3.
        types.add(EditorialGroupHeaderRow.class.getSimpleName());
        types.add(EditorialGroup1Row.class.getSimpleName());
        types.add(ProfileMyShelfPassRow.class.getSimpleName());
        types.add(EditorialItemType1Row.class.getSimpleName());
        types.add(AdRow.class.getSimpleName());
        types.add(AdRow.class.getSimpleName() + "1");
        types.add(AdRow.class.getSimpleName()+"2");
        types.add(AdRow.class.getSimpleName() + "3");
        types.add(SepRow.class.getSimpleName());
        types.add(DummyHeightRow.class.getSimpleName());
    }
    @Override
    public void onLoadSuccess(Map json, Map meta) {
        // Gson round trip: the already parsed map value is written back to JSON text and then read
        // again as a typed list.
        String objsJson = new Gson().toJson(json.get("content"));
        Log.e(TAG,"objsJson"+objsJson);
        ArrayList<EditorialGroup> content = (ArrayList<EditorialGroup>) new Gson().fromJson(objsJson,new TypeToken<ArrayList<EditorialGroup>>(){}.getType());
        // If several groups have display_type 1, each one overwrites the previous, so the last one
        // wins.
        for (EditorialGroup item : content) {
            if (item.display_type == 1) {
                editorialGroup = item;
                payPerItemList = (ArrayList<EditorialGroupItem>) new Gson().fromJson(new Gson().toJson(item.editorial_group_items),new TypeToken<ArrayList<EditorialGroupItem>>(){}.getType());
            }
        }
        setPass();
        listAdapter.notifyDataSetChanged();
        // Runs after the rows are in the adapter, so the saved position can be reached.
        loadFromSave();

    }

    @Override
    public void _onRowBtnClick(View sender, ListRow row, Bundle data) {
        // Each action is tested on its own, case-insensitively, and an unknown or missing action
        // does nothing.
        if (data.containsKey("action")) {
            String action = data.getString("action");
            if (action.equalsIgnoreCase("goEditorialGroup")) {
                // This return exits the whole handler when "type" is missing, which only matters
                // for goEditorialGroup.
                if (!data.containsKey("type")) return;
                String str = data.getString("type");
                if (str.equalsIgnoreCase("EditorialGroup")) {
                    EditorialGroup current = (EditorialGroup) data.getSerializable("target");
                    Log.e(TAG, "clicked" + current.editorial_group_name);

                    Intent intent = new Intent(getFragmentActivity(), EditorialGroupActivity.class);
                    // The id and name are sent as strings by concatenating with "", so a null name
                    // arrives as the text "null".
                    intent.putExtra("targetId", "" + current.id);
                    intent.putExtra("targetName", "" + current.editorial_group_name);

                    startActivity(intent);
                }
                if (str.equalsIgnoreCase("EpisodeGroup")) {
                    EditorialGroup current = (EditorialGroup) data.getSerializable("target");
                    Intent intent = new Intent(getFragmentActivity(), EpisodeGroupActivity.class);
                    intent.putExtra("targetId", "" + current.id);
                    intent.putExtra("targetName", "" + current.editorial_group_name);

                    startActivity(intent);
                }
            }
            if (action.equalsIgnoreCase("goEditorialItem")) {
                Intent intent = new Intent(getFragmentActivity(), ProgrammeDetailActivity.class);
                startActivity(intent);


            }
            if (action.equalsIgnoreCase("goEpisodeItem")) {
                Intent intent = new Intent(getFragmentActivity(), ProgrammeDetailEpisodeActivity.class);
                startActivity(intent);


            }
            if (action.equalsIgnoreCase("goCategory")) {
                Intent intent = new Intent(getFragmentActivity(), CategoryDetailActivity.class);
                // The target name is fixed here rather than taken from the clicked row, and
                // needFilter is turned off.
                intent.putExtra("targetName","黃子華 pack");
                intent.putExtra("needFilter",false);
                startActivity(intent);
            }
        }
    }
}
