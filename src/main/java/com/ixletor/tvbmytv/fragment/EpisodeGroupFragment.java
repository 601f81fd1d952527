/*
 * Lists the episodes of every editorial group returned for a target id, several episode cards per
 * row, and opens the episode detail screen when a card is tapped. onCreateView reads targetId and
 * targetName from the intent and requests the data. onLoadSuccess parses the response's groups
 * with Gson, stores each group's items in groupItems and appends that group's rows through
 * bindInfo. bindInfo reads the shared episodeItems field, so each group's items must be assigned
 * to it before each call. Both onLoadSuccess and the rotation rebuild follow that order.
 */
package com.ixletor.tvbmytv.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixletor.tvbmytv.activity.ProgrammeDetailEpisodeActivity;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.app.ServerLink;
import com.ixletor.tvbmytv.listrow.AdRow;
import com.ixletor.tvbmytv.listrow.EditorialItemType2Row;
import com.ixletor.tvbmytv.model.EditorialGroup;
import com.ixletor.tvbmytv.model.EditorialGroupItem;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EpisodeGroupFragment extends TVBListFragment {
    /**
     * The items of the group currently being turned into rows; bindInfo reads only this field.
     */
    ArrayList<EditorialGroupItem> episodeItems;
    /**
     * Holds one item list per group from the latest response. It is cleared at the start of each
     * load and kept so rotation can rebuild the rows.
     */
    private ArrayList<ArrayList<EditorialGroupItem>> groupItems = new ArrayList<>();
    String targetId = "";
    String targetName = "";
    /**
     * Episode cards per row: 2 on a portrait tablet, 3 on a landscape tablet, 1 on a phone.
     */
    public int getNumOfEpisodeRow(){
        return App.isTablet?(App.me.isPortrait()?2:3):1;
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuilds rows for the new column count after the rotation is applied, using the items
        // of every loaded group.
        if(rows.size() > 0){
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    rows.clear();
                    for (ArrayList<EditorialGroupItem> items : groupItems) {
                        episodeItems = items;
                        bindInfo();
                    }
                    listAdapter.notifyDataSetChanged();

                }
            });
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        layoutRes = R.layout.fragment_episode_group;
        apiPath = ServerLink.GET_Editorial_Groups;
        targetId = getFragmentActivity().getIntent().getStringExtra("targetId");
        targetName = getFragmentActivity().getIntent().getStringExtra("targetName");
        super.onCreateView(inflater,container,savedInstanceState);
        initView();
        setTitle(targetName);
        setBack(true);
        reload();
        return rootView;
    }

    @Override
    public void onPrepareParams(HashMap<String, String> params) {
        // Only the id is sent; this list has no offset or limit paging.
        params.put("id",targetId);
        super.onPrepareParams(params);
    }

    @Override
    public void reload() {
        super.reload();
    }

    public void initView(){
    }
    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onInitRowType(ArrayList<String> arrayList) {
        arrayList.add(AdRow.class.getSimpleName());
        arrayList.add(AdRow.class.getSimpleName()+"1");
        arrayList.add(AdRow.class.getSimpleName()+"2");
        arrayList.add(AdRow.class.getSimpleName()+"3");
        arrayList.add(EditorialItemType2Row.class.getSimpleName());
    }

    @Override
    public void onLoadSuccess(Map map, Map meta) {

        String result = new Gson().toJson(map.get("content"));
        ArrayList<EditorialGroup> list = new Gson().fromJson(result, new TypeToken<ArrayList<EditorialGroup>>() {
        }.getType());
        groupItems.clear();
        for (EditorialGroup item :
                list) {
            // The group's items are re-serialized and parsed into typed EditorialGroupItem
            // objects, and the list is kept in groupItems before the group's rows are built.
            episodeItems = new Gson().fromJson(new Gson().toJson(item.editorial_group_items),new TypeToken<ArrayList<EditorialGroupItem>>() {
            }.getType());
            groupItems.add(episodeItems);

            bindInfo();
        }

        listAdapter.notifyDataSetChanged();
    }
    /**
     * Appends rows without clearing, so a caller rebuilding the list clears rows first. For
     * example, 8 items at 3 per row give rows of 3, 3 and 2.
     */
    public void bindInfo(){
        ArrayList<Object> temp = new ArrayList<>();
        for (EditorialGroupItem item :
                episodeItems) {
            if(temp.size() < getNumOfEpisodeRow()){
                temp.add(item);
            }
            if(temp.size() >= getNumOfEpisodeRow()){
                rows.add(new EditorialItemType2Row(App.me,temp,event));
                temp = new ArrayList<>();
            }
        }
        if(temp.size() > 0 && temp.size() < getNumOfEpisodeRow()) {
            rows.add(new EditorialItemType2Row(App.me, temp, event));
        }
    }

    @Override
    public void _onRowBtnClick(View view, ListRow listRow, Bundle param){
        if(param.containsKey("action")){
            String action = param.getString("action");
            if(action.equalsIgnoreCase("goEditorialGroup")){
                if(param.containsKey("type")==false){
                    return;
                }
                if(param.getString("type").equalsIgnoreCase("EditorialGroup")){
                    EditorialGroup item = (EditorialGroup) param.getSerializable("target");
                    Log.e(TAG,"clicked"+item.editorial_group_name);
                }
            }
            // Only the tapped targetId is passed on; unlike the editorial list, no category or
            // channel context is forwarded.
            if(action.equalsIgnoreCase("goEpisodeItem")){

                Intent intent = new Intent(getFragmentActivity(), ProgrammeDetailEpisodeActivity.class);
                intent.putExtra("targetId", param.getString("targetId"));
                getFragmentActivity().startActivity(intent);
            }
        }
    }

}
