/*
 * Shows one editorial group as a paged list of programme or episode cards, loaded from the
 * editorial-groups endpoint with id, offset and limit parameters. onCreateView reads the target
 * and its category, channel or editorial context from the launching intent, records the tracking
 * path and requests the first page. onLoadSuccess parses each page with Gson and appends the items
 * to programmeItems or programmeEpisodeItems. bindInfo then rebuilds every row from those
 * accumulated items: it packs several cards per row, inserts up to two banner rows and ends with a
 * spacer. _onScroll asks for the next page when the list end is visible. isLoading, needLoadMore
 * and offset together keep it from firing while a request is outstanding.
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
import android.widget.AbsListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixletor.tvbmytv.Common;
import com.ixletor.tvbmytv.activity.ProgrammeDetailActivity;
import com.ixletor.tvbmytv.activity.ProgrammeDetailEpisodeActivity;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.app.ServerLink;
import com.ixletor.tvbmytv.listrow.AdRow;
import com.ixletor.tvbmytv.listrow.DummyHeightRow;
import com.ixletor.tvbmytv.listrow.EditorialGroup5Row;
import com.ixletor.tvbmytv.listrow.EditorialItemType1Row;
import com.ixletor.tvbmytv.listrow.EditorialItemType2Row;
import com.ixletor.tvbmytv.manager.gtm.StateManager;
import com.ixletor.tvbmytv.model.EditorialGroup;
import com.ixletor.tvbmytv.model.EditorialGroupEpisodeItem;
import com.ixletor.tvbmytv.model.EditorialGroupItem;
import com.ixletor.tvbmytv.widget.TrackingManager;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EditorialGroupFragment extends TVBListFragment {
    String targetId = "";
    String targetName = "";
    String catName = "";
    String catId;
    String channelId;
    String channelName = "";
    String targetLabel = "";
    EditorialGroup group;
    ArrayList<EditorialGroup> list;
    boolean isEditorial = false;
    boolean isCat = false;
    boolean isChannel = false;
    ArrayList<EditorialGroupItem> programmeItems =new ArrayList<>();
    ArrayList<EditorialGroupEpisodeItem> programmeEpisodeItems =new ArrayList<>();
    /**
     * Page size: it is sent as "limit", and each scroll page advances offset by this amount.
     */
    int PAGE_DATA = 24;
    /**
     * Set from the item count of each parsed group, so after a page it reflects the last group in
     * the response; false stops _onScroll from requesting more.
     */
    boolean needLoadMore = true;
    /**
     * Set to true just before the first reload in onCreateView, so the scroll callback cannot
     * start a second request while the first is pending.
     */
    boolean isLoading = false;
    int offset = 0;
    /**
     * Programme cards per row: 4 on a portrait tablet, 6 on a landscape tablet, 3 on a phone.
     */
    public int getNumOfRow(){
        return App.isTablet?(App.me.isPortrait()?4:6):3;
    }
    /**
     * Episode cards per row: 3 on a portrait tablet, 4 on a landscape tablet, 1 on a phone.
     */
    public int getNumOfEpisodeRow(){
        return App.isTablet?(App.me.isPortrait()?3:4):1;
    }
    /**
     * The ad rows are kept across bindInfo calls, so a rebind reuses the same ad views. Rotation
     * destroys them and sets them to null so new ones are built.
     */
    AdRow adRow1;
    AdRow adRow2;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        layoutRes = R.layout.fragment_editorial_group;
        apiPath = ServerLink.GET_Editorial_Groups;
        targetId = getFragmentActivity().getIntent().getStringExtra("targetId");
        targetName = getFragmentActivity().getIntent().getStringExtra("targetName");

        catName = getFragmentActivity().getIntent().getStringExtra("catName");
        catId = getFragmentActivity().getIntent().getStringExtra("catName");
        channelName = getFragmentActivity().getIntent().getStringExtra("channelName");
        targetLabel = getFragmentActivity().getIntent().getStringExtra("targetLabel");
        // These three flags decide which context extras _onRowBtnClick forwards, checked in the
        // order isCat, isChannel, isEditorial.
        isEditorial = getFragmentActivity().getIntent().getBooleanExtra("isEditorial", false);
        isCat = getFragmentActivity().getIntent().getBooleanExtra("isCat",false);
        catId = getFragmentActivity().getIntent().getStringExtra("catId");

        isChannel = getFragmentActivity().getIntent().getBooleanExtra("isChannel",false);
        channelId = getFragmentActivity().getIntent().getStringExtra("channelId");
        isLoading = true;
        super.onCreateView(inflater,container,savedInstanceState);
        initView();
        setTitle(targetName);

        StateManager.setPath("ed",targetLabel);
        TrackingManager.startTrackPV(getActivity(),StateManager.getScreenName());
        setBack(true);
        // If rows already hold content, no request is made and isLoading is cleared so that
        // scrolling can page again.
        if(rows.size() == 0) {
            reload();
        } else {
            isLoading = false;
        }
        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The number of cards per row depends on orientation, so the rows are rebuilt from the
        // accumulated items. The rebuild is posted to run after this callback returns. The old ad
        // rows are destroyed so bindInfo creates new ones.
        if(rows.size() > 0){
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    rows.clear();
                    if(adRow1!=null){
                        adRow1.destroy();
                    }
                    if(adRow2!=null){
                        adRow2.destroy();
                    }

                    adRow1 = null;
                    adRow2 = null;
                    bindInfo();
                }
            });
        }
        super.onConfigurationChanged(newConfig);
    }
    @Override
    public void onPrepareParams(HashMap<String, String> params) {
        // The first page is sent with offset 0, and each scroll page adds 24; for example, the
        // third page sends offset 48 and limit 24.
        params.put("id",targetId);
        params.put("offset",offset+"");
        params.put("limit",PAGE_DATA+"");

        super.onPrepareParams(params);
    }

    @Override
    public void reload() {
        // Resets the offset so that the request asks for the first page.
        offset = 0;
        super.reload();
    }

    public void initView(){
    }
    @Override
    public void onResume() {

        StateManager.setPath("ed",targetLabel);
        super.onResume();
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
    }
    @Override
    public void onInitRowType(ArrayList<String> arrayList) {
        // Names every row type this list may hold, including three numbered AdRow variants besides
        // the plain one.
        arrayList.add(AdRow.class.getSimpleName());
        arrayList.add(AdRow.class.getSimpleName()+"1");
        arrayList.add(AdRow.class.getSimpleName()+"2");
        arrayList.add(AdRow.class.getSimpleName()+"3");
        arrayList.add(EditorialItemType1Row.class.getSimpleName());
        arrayList.add(EditorialItemType2Row.class.getSimpleName());
        arrayList.add(DummyHeightRow.class.getSimpleName());
        arrayList.add(EditorialGroup5Row.class.getSimpleName());
    }

    @Override
    public void onLoadSuccess(Map map, Map meta) {

        // The "content" value is turned back into JSON and parsed with a TypeToken, because the
        // generic element type of ArrayList<EditorialGroup> cannot be given as a plain class.
        String result = new Gson().toJson(map.get("content"));
        Log.e("","result group"+result);
        try {
            list = new Gson().fromJson(result, new TypeToken<ArrayList<EditorialGroup>>() {
            }.getType());
            Log.e("","list"+list.size());
            for (EditorialGroup group :
                    list) {
                // The field ends up holding the last group in the response; bindInfo uses its
                // isEpisode flag to choose between programme rows and episode rows.
                this.group = group;
                if(group.isEpisode()==false) {
                    // The raw items are converted by a Gson round trip into typed items, and each
                    // image field is replaced by the "ori" entry that parsePhotoJson returns.
                    ArrayList<EditorialGroupItem> _programmeItems = new Gson().fromJson(new Gson().toJson(group.items), new TypeToken<ArrayList<EditorialGroupItem>>() {
                    }.getType());
                    if (_programmeItems.size() >0) {
                        needLoadMore = true;
                    } else {
                        needLoadMore = false;
                    }
                    for (EditorialGroupItem item : _programmeItems){
                        item.programme_image = Common.parsePhotoJson(item.programme_image, "ori");
                    }
                    programmeItems.addAll(_programmeItems);
                }
                if(group.isEpisode() == true){
                    ArrayList<EditorialGroupEpisodeItem> _programmeEpisodeItems = new Gson().fromJson(new Gson().toJson(group.items),new TypeToken<ArrayList<EditorialGroupEpisodeItem>>() {
                    }.getType());
                    for (EditorialGroupEpisodeItem item : _programmeEpisodeItems){
                        item.programme_image = Common.parsePhotoJson(item.programme_image, "ori");
                        item.video_image = Common.parsePhotoJson(item.video_image, "ori");
                    }
                    programmeEpisodeItems.addAll(_programmeEpisodeItems);
                    if(_programmeEpisodeItems.size() >0){
                        needLoadMore = true;
                    }else{
                        needLoadMore = false;
                    }
                }
            }
            bindInfo();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        isLoading = false;

    }
    /**
     * Rebuilds all rows from scratch and needs group to be set, so it can only run after at least
     * one successful parse. Rotation calls it only when rows are non-empty.
     */
    void bindInfo(){

        rows.clear();
        //add to programme item to listRow
        if(group.isEpisode()==false && programmeItems!=null) {
            //EditorialItemType1Row -> EditorialGroupItem
            ArrayList<EditorialGroupItem> temp = new ArrayList<>();

            Log.e("","temp programmeItems size"+programmeItems.size());
            for (EditorialGroupItem item :
                    programmeItems) {
                // When targetLabel contains "autowhot", every item is marked isShowViewed before
                // being placed in a row.
                if(targetLabel!=null){
                    if(targetLabel.contains("autowhot")){
                        item.isShowViewed = true;
                    }
                }

            // Fills temp up to the per-row count, then emits it as a row. For example, 7 items on
            // a phone at 3 per row give rows of 3, 3 and 1; on a landscape tablet at 6 per row
            // they give rows of 6 and 1.
            if(temp.size() < getNumOfRow()){
                temp.add(item);
            }
            if(temp.size() >= getNumOfRow()) {
                rows.add(new EditorialItemType1Row(App.me, temp, event));
                temp = new ArrayList<EditorialGroupItem>();
            }
            }
            // Emits the final partial row, if any items are left over.
            if(temp.size() > 0 && temp.size() < getNumOfRow()) {
                rows.add(new EditorialItemType1Row(App.me, temp, event));

            }
        }
        if(group.isEpisode() == true && programmeEpisodeItems != null){
            ArrayList<Object> temp = new ArrayList<>();
            for (EditorialGroupEpisodeItem item :
                    programmeEpisodeItems) {
                if(targetLabel!=null){
                    if(targetLabel.contains("autowhot")){
                        item.isShowViewed = true;
                    }
                }
                // Uses the same chunking as programme rows, with the episode count per row; a
                // phone therefore shows one episode per row.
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
        // Needs at least two rows so that the first ad follows the first content row. The AdRow
        // check keeps the same position from getting a second ad.
        if(rows.size() > 1){
            Bundle adBundle = new Bundle();
            if(!(rows.get(1) instanceof AdRow)){
                if(adRow1 == null) {
                    adRow1 = new AdRow(App.me,getAdUnit("bn"),getAdBundle("bn"), "1", event);
                }
                rows.add(1,adRow1);
            }
        }

        // A second banner instance, adRow2, may be inserted at position 4.
        if(rows.size() > 4){
            if(!(rows.get(4) instanceof AdRow)){
                if(adRow2 == null) {
                    adRow2 = new AdRow(App.me,getAdUnit("bn"),getAdBundle("bn"), "2", event);
                }
                rows.add(4,adRow2);
            }
        }

        // Drops any spacer row; one 60 dp spacer is then appended as the last row.
        for (int i = 0; i<rows.size();i++) {

            if(rows.get(i) instanceof DummyHeightRow) {
                rows.remove(i);
            }
        }

        rows.add(new DummyHeightRow(App.me,"",App.dpToPx(60)));
        listAdapter.notifyDataSetChanged();
    }
    @Override
    public String getAdUnit(String type){
        return StateManager.getADUnit(type);
    }
    /**
     * Copies every StateManager parameter into the Bundle as a string, adds AdRow's defaults for
     * the type and logs the result as "key => value" pairs.
     */
    @Override
    public Bundle getAdBundle(String type){
        Bundle o = new Bundle();
        HashMap<String,String> temp = StateManager.getParams();
        for (String key:
                temp.keySet()) {
            o.putString(key,temp.get(key));
        }
        AdRow.addDefaultBundle(o,type);
        String s = "Bundle{";
        for (String key : o.keySet()) {
            s+=" " + key + " => " + o.get(key) + ";";
        }
        s+=" }Bundle";
        Log.e("TAG","catalog ADROW adBundle : "+ s);
        return o;
    }
    @Override
    public void _onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
        // True when the last row is visible; for example, first visible 10 plus 5 visible equals a
        // total of 15.
        boolean loadMore =
                firstVisibleItem + visibleItemCount == totalItemCount;
        if (loadMore) {
            if (!isLoading && needLoadMore && (rows.size() >0)) {
                // The offset is advanced before loadFromServer so that onPrepareParams sends the
                // new page's offset.
                offset = offset+PAGE_DATA;
                isLoading = true;
                loadFromServer();
            }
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
            if(action.equalsIgnoreCase("goEditorialItem")){
                TrackingManager.startTrackButton(getFragmentActivity(),"prog","ed","",(String)param.get("targetId"));
                Intent intent = new Intent(getFragmentActivity(), ProgrammeDetailActivity.class);
                intent.putExtra("targetId",(String)param.get("targetId"));
                // Only the first true flag's extras are added; each branch passes this group's
                // label and id as editorialName and editorialId.
                if(isCat) {
                    intent.putExtra("isCat", true);
                    intent.putExtra("catId", catId);
                    intent.putExtra("editorialName", targetLabel);
                    intent.putExtra("editorialId", targetId);
                    intent.putExtra("catName", catName);
                }else if(isChannel){
                    intent.putExtra("isChannel", true);
                    intent.putExtra("channelId", channelId);
                    intent.putExtra("editorialName", targetLabel);
                    intent.putExtra("editorialId", targetId);
                    intent.putExtra("channelName", channelName);
                }else if(isEditorial){
                    intent.putExtra("isEditorial", true);
                    intent.putExtra("editorialName",targetLabel);
                    intent.putExtra("editorialId", targetId);

                }
                getFragmentActivity().startActivity(intent);
            }
            if(action.equalsIgnoreCase("goEpisodeItem")){
                TrackingManager.startTrackButton(App.curAct,"epi","ed","",(String)param.get("targetId"));
                Intent intent = new Intent(getFragmentActivity(), ProgrammeDetailEpisodeActivity.class);
                intent.putExtra("targetId",(String)param.get("targetId"));
                // Uses the same context forwarding as programme taps, so the episode screen
                // receives the same category, channel or editorial extras.
                if(isCat) {
                    intent.putExtra("isCat", true);
                    intent.putExtra("catId", catId);
                    intent.putExtra("editorialName", targetLabel);
                    intent.putExtra("editorialId", targetId);
                    intent.putExtra("catName", catName);
                }else if(isChannel){
                    intent.putExtra("isChannel", true);
                    intent.putExtra("channelId", channelId);
                    intent.putExtra("editorialName", targetLabel);
                    intent.putExtra("editorialId", targetId);
                    intent.putExtra("channelName", channelName);
                }else if(isEditorial){
                    intent.putExtra("isEditorial", true);
                    intent.putExtra("editorialName",targetLabel);
                    intent.putExtra("editorialId", targetId);

                }
                getFragmentActivity().startActivity(intent);
            }
        }
    }

}
