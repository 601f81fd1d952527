/*
 * Shows one category or channel page as a scrolling list of rows built from server responses, in
 * either an editorial layout or a filtered search layout. Intent extras choose the target and the
 * starting mode, and reload sends the requests. Outside search mode, the feature-banner request
 * runs first and then chains to the editorial request, whose response passes through onLoadSuccess
 * into bindInfo. Every builder appends to the inherited rows list and then notifies the adapter,
 * so the order of calls decides the row order. Filters chosen in a separate activity come back
 * through onActivityResult, are kept in selectedItem, appear as removable chips and trigger a
 * fresh adapter and reload.
 */
package com.ixletor.tvbmytv.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixletor.tvbmytv.Common;
import com.ixletor.tvbmytv.CommonFlow;
import com.ixletor.tvbmytv.activity.CategoryDetailFilterActivity;
import com.ixletor.tvbmytv.app.AdId;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.app.ServerLink;
import com.ixletor.tvbmytv.listrow.AdRow;
import com.ixletor.tvbmytv.listrow.CategoryFeatureBannerRow;
import com.ixletor.tvbmytv.listrow.DummyHeightRow;
import com.ixletor.tvbmytv.listrow.EditorialBannerItemRow;
import com.ixletor.tvbmytv.listrow.EditorialGroup1Row;
import com.ixletor.tvbmytv.listrow.EditorialGroup2Row;
import com.ixletor.tvbmytv.listrow.EditorialGroup3Row;
import com.ixletor.tvbmytv.listrow.EditorialGroup5Row;
import com.ixletor.tvbmytv.listrow.EditorialGroupHeaderRow;
import com.ixletor.tvbmytv.listrow.EditorialItemType1Row;
import com.ixletor.tvbmytv.listrow.ProgrammeTwoRow;
import com.ixletor.tvbmytv.model.EditorialGroup;
import com.ixletor.tvbmytv.model.EditorialGroupBannerItem;
import com.ixletor.tvbmytv.model.EditorialGroupEpisodeItem;
import com.ixletor.tvbmytv.model.EditorialGroupItem;
import com.ixletor.tvbmytv.model.FilterItem;
import com.ixletor.tvbmytv.model.Webmpm;
import com.ixletor.tvbmytv.network.TVBServerTaskListener;
import com.ixletor.tvbmytv.widget.TrackingManager;
import com.garmerel.androidbase.widget.list.ListRow;
import com.garmerel.androidbase.widget.list.ListRowAdapter;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Uses the inherited rows, listAdapter, listView, event, stm, apiPath and layoutRes; all row
 * building here mutates that one shared rows list, while the network and view plumbing stays in
 * the parent.
 */
public class CategoryDetailFragment extends TVBListFragment {

    /**
     * Parsed content object of the editorial response; bindInfo reads its name and items keys, and
     * it is only assigned when the response arrives outside search mode.
     */
    Map               content;
    LinearLayout      layout_filter_list;
    HorizontalScrollView scroll_filter_list;
    /**
     * When this equals programme in any letter case, the page starts in search mode and stays
     * there even after every filter chip is removed.
     */
    String            listing_type;
    String            targetId;
    String            targetName;
    String            targetPath;
    /**
     * Used only for the channel= part of the filter query; falls back to targetPath when the
     * intent has no targetCode.
     */
    String            targetCode;
    boolean           filted       = false;
    boolean           needFilter   = true;
    boolean           isChannel    = false;
    boolean           isCat        = false;
    boolean           isSearch     = false;

    /**
     * Search results from the latest search response; bindInfo splits them into rows of three, and
     * onConfigurationChanged rebuilds from them without a new request.
     */
    ArrayList<EditorialGroupItem> programmeArrayList = new ArrayList<EditorialGroupItem>();
    /**
     * Feature banner items from the last banner response; a non-empty list becomes one banner row
     * at index 0, and it is reused when the configuration changes.
     */
    ArrayList<Webmpm>       list        = new ArrayList<Webmpm>();
    boolean             needLoadMore = true;
    boolean             isLoading    = false;
    int                 offset       = 0;
    /**
     * Filter key mapped to the chosen item; it is replaced as a whole by the filter activity's
     * result, and while it is non-empty getMPM skips the banner request.
     */
    HashMap<String,FilterItem> selectedItem = new HashMap<String,FilterItem>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every value that configures the parent (layoutRes, apiPath and list reuse) is assigned
        // before super.onCreateView runs; the title, back and right buttons are set afterwards.
        isChannel = getFragmentActivity().getIntent().getBooleanExtra("isChannel",false);
        isCat = getFragmentActivity().getIntent().getBooleanExtra("isCat",false);
        listing_type = getFragmentActivity().getIntent().getStringExtra("listing_type");

        targetId = getFragmentActivity().getIntent().getStringExtra("targetId");
        targetName = getFragmentActivity().getIntent().getStringExtra("targetName");
        targetPath = getFragmentActivity().getIntent().getStringExtra("targetPath");
        targetCode = getFragmentActivity().getIntent().getStringExtra("targetCode");
        if(targetCode==null){
            targetCode = targetPath;
        }
        layoutRes = R.layout.fragment_category_detail;
        apiPath = "";
        
        // A programme listing opens in search mode; selectedItem is still empty here, so the query
        // holds only "?" plus the channel or main_cat_id part, e.g. "?main_cat_id=5" for category
        // id 5.
        if( listing_type != null && listing_type.equalsIgnoreCase("programme") ){
            isSearch = true;
            apiPath = ServerLink.SEARCH_BY_KEYWORD + "/" + getFilterString();
        }

        setIsListReuse(false);
        super.onCreateView(inflater, container, savedInstanceState);

        if(targetName!=null){
            setTitle(targetName);
        }
        setBack(true);

        // Defaults to true; only then is the right-hand button shown that opens the filter screen.
        needFilter = getFragmentActivity().getIntent().getBooleanExtra("needFilter",true);

        if(needFilter){
            setRight(getString(R.string.TXT_All),new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The filter activity gets the same target extras this page received; its
                    // answer returns through onActivityResult under request code App.ACT.
                    Intent intent = new Intent(getFragmentActivity(),CategoryDetailFilterActivity.class);
                    intent.putExtra("isChannel",isChannel);
                    intent.putExtra("isCat",isCat);
                    intent.putExtra("listing_type",listing_type);
                    intent.putExtra("targetId",targetId);
                    intent.putExtra("targetName",targetName);
                    intent.putExtra("targetPath",targetPath);
                    intent.putExtra("targetCode",targetCode);
                    Log.e("","intent "+intent.getExtras());
                    startActivityForResult(intent, App.ACT);
                }

            });
        }

        // initView has to run before reload, because the filter flow later adds chips to
        // layout_filter_list, which initView looks up.
        initView();

        reload();
        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change the list is rebuilt from cached data with no new request:
        // rows are released and cleared, then 100 ms later a new adapter is made and rows are
        // rebuilt; nothing happens while rows is empty.
        if(rows.size()>0)
        {
            release();
            rows.clear();
            listAdapter.notifyDataSetChanged();
            listView.postDelayed(new Runnable() {
                public void run() {
                    if(list!=null) {
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetInvalidated();
                        }
                        listAdapter = null;
                        // A new adapter over the same rows list, with view reuse disabled as in
                        // onCreateView.
                        listAdapter = new ListRowAdapter(listView, rows, event, rowTypeList);
                        listAdapter.setIsReuse(false);
                        listView.setAdapter(listAdapter);
                        // The banner is bound before bindInfo so that it sits at index 0 and rows
                        // is non-empty, which makes bindInfo place its first ad row right after
                        // the banner.
                        if (list.size() > 0) {
                            bindMPM();
                        }
                        bindInfo();
                    }
                }
            },100);
        }
    }

    /**
     * Only these four row types get release called; any other row is simply dropped when rows is
     * cleared.
     */
    void release(){
        for( ListRow row : rows ){
            if( row instanceof EditorialGroup1Row ){
                ((EditorialGroup1Row)row).release();
            }
            if( row instanceof EditorialGroup2Row ){
                ((EditorialGroup2Row)row).release();
            }
            if( row instanceof EditorialGroup3Row ){
                ((EditorialGroup3Row)row).release();
            }
            if( row instanceof EditorialBannerItemRow ){
                ((EditorialBannerItemRow)row).release();
            }
        }
    }

    @Override
    public void onPrepareParams(HashMap<String,String> params){
        super.onPrepareParams(params);
    }

    @Override
    public void reload() {
        // Outside search mode the banner request runs first and then chains to getResult; in
        // search mode getResult runs directly. The parent's reload follows either way.
        if(!isSearch) {
            getMPM();
        }else{
            getResult();
        }
        Log.e("", "::::::: getBanner start");
        super.reload();
    }

    public void initView() {
        // Looks up the filter-chip container and its horizontal scroller in the inflated root
        // view.
        scroll_filter_list = (HorizontalScrollView)rootView.findViewById(R.id.scroll_filter_list);
        layout_filter_list = (LinearLayout)rootView.findViewById(R.id.layout_filter_list);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            for (ListRow row : rows) {
                // Only CategoryFeatureBannerRow rows restart scrolling. Any exception while doing
                // so is ignored.
                if (row instanceof CategoryFeatureBannerRow) {
                    ((CategoryFeatureBannerRow) row).setNeedScroll(true);
                    ((CategoryFeatureBannerRow) row).startScroll();
                }
            }
        }catch(Exception ex){}
    }

    @Override
    public void onPause(){
        try {
            for (ListRow row : rows) {
                if (row instanceof CategoryFeatureBannerRow) {
                    ((CategoryFeatureBannerRow) row).setNeedScroll(false);
                }
            }
        }catch(Exception ex){}

        super.onPause();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onInitRowType(ArrayList<String> list) {
        // Registers the view-type names the adapter knows; AdRow is registered three times, bare
        // and with suffixes 1 and 2.
        list.add(AdRow.class.getSimpleName());
        list.add(AdRow.class.getSimpleName()+"1");
        list.add(AdRow.class.getSimpleName()+"2");
        list.add(DummyHeightRow.class.getSimpleName());
        list.add(CategoryFeatureBannerRow.class.getSimpleName());
        list.add(EditorialGroupHeaderRow.class.getSimpleName());
        list.add(EditorialGroup1Row.class.getSimpleName());
        list.add(EditorialGroup2Row.class.getSimpleName());
        list.add(EditorialGroup5Row.class.getSimpleName());
        list.add(ProgrammeTwoRow.class.getSimpleName());

    }

    @Override
    public void onLoadSuccess(Map json, Map meta) {
        String objsJson = "";
        // The content node is written back to JSON so Gson can read it again as the concrete type
        // this mode needs.
        objsJson = new Gson().toJson(json.get("content"));
        if(isSearch) {
            try {
                // On a parse failure the exception is logged, programmeArrayList keeps its
                // previous value and bindInfo is skipped.
                programmeArrayList = new Gson().fromJson(objsJson, new TypeToken<ArrayList<EditorialGroupItem>>(){}.getType());
                bindInfo();
            }catch(Exception ex) {
                ex.printStackTrace();
            }
        }else{
            content = new Gson().fromJson(objsJson, new TypeToken<Map>() {}.getType());
            bindInfo();
        }

        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void _onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public String getAdUnit(String type){
        String adUnit = "";
        if (isCat) {
            adUnit = AdId.BANNER_ADID + "/cat_" + targetPath + "/" + type;
        }
        else if (isChannel) {
            adUnit = AdId.BANNER_ADID + "/ch_" + targetPath + "/" + type;
        }
        return adUnit;
    }

    @Override
    public Bundle getAdBundle(String type){
        // Starts from AdRow's default entries for the type, then adds channel or category set to
        // targetPath; a channel page takes precedence.
        Bundle bundle = new Bundle();
        AdRow.addDefaultBundle(bundle,type);
        if(isChannel){
            bundle.putString("channel",targetPath);
        }else if(isCat) {
            bundle.putString("category", targetPath);
        }
        return bundle;
    }


    void getResult(){
        // Both modes call the same editorial endpoint; channel or category parameters are added
        // only outside search mode.
        HashMap<String, String> params = App.me.serverParams();
        if(!isSearch) {
            if (isChannel) {
                params.put("channel", targetPath);
            } else {
                params.put("category", targetPath);
            }
        }
        stm.startTask(ServerLink.SERVER_PREFIX + ServerLink.GET_Editorial_Banners, params, new TVBServerTaskListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) {
                // Hands json and meta to onLoadSuccess, which parses the content and builds rows.
                CategoryDetailFragment.this.onLoadSuccess(json, meta);
            }

            @Override
            public void onError(String result, String code, String msg) {

            }
        });
    }

    //Feature Banner
    void getMPM() {
        // While filters are selected this does nothing, and when stm is null no request is sent at
        // all, so the editorial request that normally follows never starts either.
        try {
            if (selectedItem.size() == 0) {
                HashMap<String, String> params = App.me.serverParams();
                if (isChannel) {
                    params.put("channel", targetPath);
                } else {
                    params.put("category", targetPath);
                }
                if(stm!=null) {
                    stm.startTask(ServerLink.SERVER_PREFIX + ServerLink.GET_Feature_Banners, params, new TVBServerTaskListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(String result) {
                            String objsJson = "";
                            // Only the content node is re-read, as a list of banner items.
                            objsJson = new Gson().toJson(json.get("content"));

                            try {
                                list = new Gson().fromJson(objsJson, new TypeToken<ArrayList<Webmpm>>() {
                                }.getType());
                                if (list.size() > 0) {
                                    bindMPM();
                                }
                                // The editorial request always follows, whether or not any banners
                                // arrived; a parse failure takes the catch branch below, which
                                // chains the same way.
                                getResult();
                            } catch (Exception ex) {
                                getResult();
                            }
                        }

                        @Override
                        public void onError(String result, String code, String msg) {
                            // A failed banner request shows the no-network dialog when possible
                            // and still goes on to the editorial request.
                            try {
                                Common.checkAndShowNoNetworkDialog(getActivity());
                            } catch (Exception ex) {
                            }
                            getResult();
                        }
                    });
                }
            }
        }catch(Exception ex){}
    }

    /**
     * Appends rows for the current mode to rows and never clears them; callers that want a fresh
     * list clear rows or recreate the adapter first.
     */
    public void bindInfo(){
        if(isSearch){
            for(EditorialGroupItem item:programmeArrayList){
                // Search items carry their image in poster_ori and their name in title, so both
                // are copied into the fields the row reads.
                item.programme_image = item.poster_ori; 
                item.programme_name = item.title;
            }

            // Splits the results into rows of three, e.g. 7 items give rows of 3, 3 and 1; the 1
            // or 2 items left over become a final shorter row.
            ArrayList<EditorialGroupItem> temp = new ArrayList<EditorialGroupItem>();
            for (EditorialGroupItem item : programmeArrayList) {
                temp.add(item);
                if (temp.size() >= 3) {
                    EditorialItemType1Row programmeTwoRow1 = new EditorialItemType1Row(getFragmentActivity(),temp,event);
                    rows.add(programmeTwoRow1);
                    temp = new ArrayList<EditorialGroupItem>();
                }
            }
            if (temp.size() <= 2 && temp.size() != 0) {
                EditorialItemType1Row programmeTwoRow1 = new EditorialItemType1Row(getFragmentActivity(), temp, event);
                rows.add(programmeTwoRow1);
            }
        } else {
            try {
                // The name from the response becomes the title only when the intent gave no
                // targetName.
                if(content.containsKey("name") && targetName ==null){
                    setTitle(content.get("name").toString());
                }

                Log.e("", "::::::: getBanner bindBannerData");

                // run() is called directly below, so this body runs on the calling thread, not on
                // a new one, and the UI runnables are posted from there.
                Thread bindBannerDataThread = new Thread() {
                    @Override
                    public void run() {
                        // Without an items key only the trailing spacer row is added, by the UI
                        // runnable at the end.
                        if (content.containsKey("items")) {
                            String itemsStr = new Gson().toJson(content.get("items"));
                            try {
                                // rows is non-empty here only when something such as the banner
                                // row is already present; the first ad then goes right after it.
                                if (rows.size() > 0) {
                                    rows.add(new AdRow(App.me, getAdUnit("bn"), getAdBundle("bn"), "1", event));
                                }
                                ArrayList<EditorialGroup> groups = new Gson().fromJson(itemsStr, new TypeToken<ArrayList<EditorialGroup>>() {
                                }.getType());

                                //merge consecutive display_type=4 groups into the group_items of the first one
                                EditorialGroup display_4_group = null;
                                ArrayList<EditorialGroup> groups_to_remove = new ArrayList<EditorialGroup>();
                                for( int i = 0; i< groups.size(); i++ ){
                                    EditorialGroup group =  groups.get(i);
                                    // Every group is also converted into a banner item through a
                                    // JSON round trip, although only display type 4 groups use it.
                                    EditorialGroupBannerItem editorialGroupBannerItem = new Gson().fromJson(new Gson().toJson(group),new TypeToken<EditorialGroupBannerItem>(){}.getType());
                                    // A run of consecutive type 4 groups is folded into the first
                                    // one, e.g. types [4, 4, 1, 4] become [4 with two banner
                                    // items, 1, 4 with one item]; any other type ends the run.
                                    if( group.display_type == 4 && display_4_group != null ){
                                        //add this group to display_4_group
                                        display_4_group.group_items.add(editorialGroupBannerItem);
                                        groups_to_remove.add(group);
                                    } else if (group.display_type == 4) {
                                        //this group becomes the new display_4_group
                                        display_4_group = group;
                                        // group_items is replaced, not appended to, so the leading
                                        // group starts its run holding only its own banner item.
                                        display_4_group.group_items = new ArrayList<EditorialGroupBannerItem>();
                                        display_4_group.group_items.add(editorialGroupBannerItem);
                                    } else {
                                        display_4_group = null;
                                    }
                                }

                                //remove
                                for (EditorialGroup group : groups_to_remove) {
                                    // Merged groups are removed only after the index loop, so the
                                    // loop above never sees a list shrinking under it.
                                    groups.remove(group);
                                }

                                // Counts the content rows added; headers and ads do not count.
                                int rowCount = 0;
                                for (EditorialGroup group : groups) {
                                    try {
                                        if (group.display_type == 1) {
                                            // display_type 1 groups: their items are read as
                                            // programme items.
                                            ArrayList<EditorialGroupItem> programmeItems = new Gson().fromJson(new Gson().toJson(group.editorial_group_items), new TypeToken<ArrayList<EditorialGroupItem>>() {
                                            }.getType());

                                            // A local variable hiding the field; the header shows
                                            // its load-more control only when the group has at
                                            // least three items.
                                            boolean needLoadMore = false;
                                            if (programmeItems.size() >= 3) {
                                                needLoadMore = true;
                                            }
                                            rows.add(new EditorialGroupHeaderRow(App.me, "EditorialGroup", group, group.editorial_group_name, needLoadMore, event));

                                            boolean showViewed = false;
                                            // Groups whose label contains autowhot mark each item
                                            // to show its viewed state.
                                            if( group.editorial_label!=null && group.editorial_label.contains("autowhot") ){
                                                showViewed = true;
                                            }
                                            for (EditorialGroupItem item : programmeItems) {
                                                // The image field is run through
                                                // Common.parsePhotoJson with "200" before the row is
                                                // built.
                                                item.programme_image = Common.parsePhotoJson(item.programme_image, "200");
                                                item.isShowViewed = showViewed;
                                            }

                                            if (programmeItems != null) {
                                                // rows.size()-1 is the position of the header just
                                                // added, which the content row receives.
                                                rows.add(new EditorialGroup1Row(App.me,group, programmeItems,rows.size()-1,event));
                                                rowCount++;
                                            }
                                        }
                                        if (group.display_type == 2) {
                                            // display_type 2 groups: items read as episode items;
                                            // programme_image is parsed with "200" and video_image
                                            // with "ori".
                                            ArrayList<EditorialGroupEpisodeItem> programmeVideosItems = new Gson().fromJson(new Gson().toJson(group.editorial_group_items), new TypeToken<ArrayList<EditorialGroupEpisodeItem>>() {
                                            }.getType());

                                            boolean needLoadMore = false;
                                            if (programmeVideosItems.size() >= 3) {
                                                needLoadMore = true;
                                            }
                                            rows.add(new EditorialGroupHeaderRow(App.me, "EditorialGroup", group, group.editorial_group_name, needLoadMore, event));

                                            boolean showViewed = false;
                                            if( group.editorial_label!=null && group.editorial_label.contains("autowhot") ){
                                                showViewed = true;
                                            }
                                            for (EditorialGroupEpisodeItem item : programmeVideosItems) {
                                                item.programme_image = Common.parsePhotoJson(item.programme_image, "200");
                                                item.video_image = Common.parsePhotoJson(item.video_image, "ori");
                                                item.isShowViewed = showViewed;
                                            }
                                            if (programmeVideosItems != null) {
                                                EditorialGroup2Row row = new EditorialGroup2Row(App.me,programmeVideosItems, group,rows.size()-1,event);
                                                rows.add(row);
                                                rowCount++;
                                            }
                                        }
                                        if (group.display_type == 3) {
                                            // display_type 3 groups get an EpisodeGroup header;
                                            // there is no viewed flag and only programme_image is
                                            // parsed.
                                            ArrayList<EditorialGroupEpisodeItem> episodeItems = new Gson().fromJson(new Gson().toJson(group.editorial_group_items), new TypeToken<ArrayList<EditorialGroupEpisodeItem>>() {
                                            }.getType());

                                            boolean needLoadMore = false;
                                            if (episodeItems.size() >= 3) {
                                                needLoadMore = true;
                                            }
                                            rows.add(new EditorialGroupHeaderRow(App.me, "EpisodeGroup", group, group.editorial_group_name, needLoadMore, event));

                                            for (EditorialGroupEpisodeItem item : episodeItems) {
                                                item.programme_image = Common.parsePhotoJson(item.programme_image, "200");
                                            }

                                            rows.add(new EditorialGroup3Row(App.me, group, episodeItems,rows.size()-1,event));
                                            rowCount++;
                                        }
                                        if (group.display_type == 4) {
                                            // A type 4 group that survived merging carries every
                                            // banner of its run in group_items and becomes a
                                            // single banner row.
                                            if (group.group_items != null) {
                                                rows.add(new EditorialBannerItemRow(App.me, group.group_items, event));
                                                rowCount++;
                                            }
                                        }
                                    }catch(Exception ex){}
                                    // Checked after every group: the second ad is appended each
                                    // time a group finishes while exactly one content row exists.
                                    if(rowCount==1){
                                        rows.add(new AdRow(App.me,getAdUnit("bn"),getAdBundle("bn"),"2",event));
                                    }
                                    // The adapter is notified on the UI thread after each group;
                                    // this is skipped once the fragment has no activity.
                                    if (getFragmentActivity() != null) {
                                        getFragmentActivity().runOnUiThread(new Runnable() {
                                            public void run() {
                                                try {
                                                    Log.e("", "::::::: getBanner bindBannerData progress notification");
                                                    listAdapter.notifyDataSetChanged();
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                }
                                // A 44 dp spacer closes the editorial rows; the UI runnable below
                                // appends another one, so two spacers follow when items exist.
                                rows.add(new DummyHeightRow(App.me,"",App.dpToPx(44)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (getFragmentActivity() != null) {
                            getFragmentActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        Log.e("", "::::::: getBanner bindBannerData notification");
                                        rows.add(new DummyHeightRow(App.me, "", App.dpToPx(44)));
                                        listAdapter.notifyDataSetChanged();
                                    } catch (Exception ex) {
                                    }
                                }
                            });
                        }
                    }
                };
                bindBannerDataThread.run();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    public void bindMPM(){
        // The banner row is inserted at index 0 with scrolling on, ahead of any rows already
        // present.
        CategoryFeatureBannerRow row = new CategoryFeatureBannerRow(list,event);
        row.setNeedScroll(true);
        rows.add(0, row);
        listAdapter.notifyDataSetChanged();
    }

    String getFilterString(){
        // Builds "?" plus each selected item's item_filter_query followed by "&", then the target
        // part, e.g. queries genre=1 and year=2 on category 5 give
        // "?genre=1&year=2&main_cat_id=5"; the order of the filter parts follows HashMap
        // iteration.
        String result = "?";
        for(Map.Entry<String,FilterItem> entry : selectedItem.entrySet()) {
            try {
                String key = entry.getKey();
                FilterItem value = entry.getValue();
                result = result+value.item_filter_query+"&";
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if( isChannel ){
            // Channels use targetCode and categories use targetId; a page that is neither keeps
            // the trailing "&", or only "?" when no filter is set.
            result = result + "channel=" + targetCode;
        }else if( isCat ){
            result = result + "main_cat_id=" + targetId;

        }

        return result;
    }
    


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the filter screen's OK result with a selectedItem extra is handled; the returned
        // map replaces the current selection entirely.
        if (requestCode == App.ACT && resultCode == Activity.RESULT_OK && data.hasExtra("selectedItem") ) {
            filted = true;
            selectedItem = (HashMap<String,FilterItem>)data.getSerializableExtra("selectedItem");

            for(Map.Entry<String,FilterItem> entry : selectedItem.entrySet()) {
                try {
                    String _key = entry.getKey();
                    FilterItem value = entry.getValue();
                    Log.e("",""+_key+" = "+value.getClass());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // A non-empty selection switches to search mode and rebuilds the query; an empty one
            // leaves the mode, apiPath and chips unchanged.
            if( selectedItem.size()>0 ){
                isSearch = true;
                apiPath = ServerLink.SEARCH_BY_KEYWORD + "/" + getFilterString();

                // TRACK FILTER EVENT.
                if (selectedItem.containsKey("key")){

                       // The filter event is tracked only when the selection contains the exact
                       // key "key", and the full query string goes with it.
                       TrackingManager.startTrackButtonOther( getFragmentActivity(), "funcCall", "applyFilter", "query", getFilterString(), ""
                               );

                }

                // Drawing the chips also recreates the adapter and reloads, so the new search
                // request is sent from there.
                toFilterList();
            }


        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Removes every entry whose display text is all in any letter case; keys are collected first
     * and removed after the loop, so the map is never changed while it is being iterated.
     */
    void removeFilterMarkedAsAll(){
        ArrayList<FilterItem> filterToRemove = new ArrayList<FilterItem>();
        ArrayList<String> filterKeyToRemove = new ArrayList<String>();

        for(Map.Entry<String,FilterItem> entry : selectedItem.entrySet()) {
            try {
                String _key = entry.getKey();
                FilterItem value = entry.getValue();
                if (value.getText().equalsIgnoreCase("all")) {
                    filterToRemove.add(value);
                    filterKeyToRemove.add(_key);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        for( String item : filterKeyToRemove ){
            selectedItem.remove(item);
        }

    }

    void toFilterList(){
        // Clears the old chips and adds one per selected filter, each with 8 dp margins on the
        // left, top and bottom and none on the right.
        layout_filter_list.removeAllViews();
        for(Map.Entry<String,FilterItem> entry : selectedItem.entrySet()) {
            try {
                final String _key = entry.getKey();
                final FilterItem value = entry.getValue();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(App.dpToPx(8), App.dpToPx(8), App.dpToPx(0), App.dpToPx(8));

                final View layout_filter_content = LayoutInflater.from(layout_filter_list.getContext()).inflate(R.layout.part_filter_content,null);

                TextView text_filter_content = (TextView)layout_filter_content.findViewById(R.id.text_filter_content);
                TextView img_filter_content = (TextView)layout_filter_content.findViewById(R.id.img_filter_content);
                text_filter_content.setSelected(true);
                text_filter_content.setText(value.getText());
                // Both text views show the same text with the close icon drawn on their right.
                text_filter_content.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_filter_close, 0);
                text_filter_content.setCompoundDrawablePadding(App.dpToPx(2));
                img_filter_content.setText(value.getText());
                img_filter_content.setVisibility(View.VISIBLE);
                img_filter_content.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_filter_close, 0);
                img_filter_content.setCompoundDrawablePadding(App.dpToPx(2));

                // Tapping a chip drops its filter, works out the new mode and query, removes the
                // chip, recreates the adapter and reloads; errors in this step are swallowed.
                layout_filter_content.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        try {
                            // TRACK REMOVE FILTER EVENT.
                            if (selectedItem.containsKey("key")) {
                                TrackingManager.startTrackButtonOther(getFragmentActivity(), "funcCall", "removeFilter", _key, value.getText(), ""

                                );

                            }
                        }catch(Exception ex){}

                        selectedItem.remove(_key);

                        try {
                            // With the last filter gone, a programme listing stays in search mode
                            // with only the target part in its query, and any other page returns
                            // to the editorial endpoint and the banner fetch.
                            if (selectedItem.size() == 0) {
                                if( listing_type != null && listing_type.equalsIgnoreCase("programme") ){
                                    isSearch = true;
                                    apiPath = ServerLink.SEARCH_BY_KEYWORD + "/" + getFilterString();
                                }else {
                                    isSearch = false;
                                    apiPath = ServerLink.GET_Editorial_Banners;
                                }
                            } else {
                                apiPath = ServerLink.SEARCH_BY_KEYWORD + "/" + getFilterString();
                            }

                            layout_filter_list.removeView(layout_filter_content);
                            reCreateAdpater();
                            reload();
                        }catch(Exception ex){}

                    }
                });

                layout_filter_list.addView(layout_filter_content, params);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Runs even when the selection is empty, so every call rebuilds the list and sends a new
        // request.
        reCreateAdpater();
        reload();
    }

    @Override
    public void _onRowBtnClick(View view, ListRow row, Bundle bundle){
        // Row button clicks are handled in CommonFlow, which receives this page's target path, id
        // and whether it is a category or a channel.
        CommonFlow.onRowBtnClick_HomeType2(getFragmentActivity(), view, row, bundle, targetPath, targetId, isCat, isChannel);
       
    }

    public void bindMultipleTargetInRow(int numOfTarget, ArrayList<?> list, String type) {
        // Groups the list into rows of numOfTarget items, e.g. 5 items with numOfTarget 2 give
        // rows [0,1], [2,3] and [4]; numOfTarget must be at least one, because zero makes the
        // modulo throw ArithmeticException.
        if (list != null) {
            ArrayList<Object> temps = new ArrayList<Object>();
            int count = 0;
            for (int i = 0; i < list.size(); i++) {
                temps.add(list.get(i));
                count++;
                if (count == numOfTarget) {
                    rows.add(getListRow(temps, type));
                    temps = new ArrayList<Object>();
                    count = 0;
                } else if (list.size() % numOfTarget != 0 && i == list.size() - 1) {
                    rows.add(getListRow(temps, type));
                }
            }
        }
    }

    public ListRow getListRow(ArrayList<Object> temps, String type) {
        // Only the ProgrammeTwoRow type name produces a row; any other name returns null, and the
        // caller adds that null to rows as it is.
        ListRow listRow = null;
        if (type.equals(ProgrammeTwoRow.class.getSimpleName())) {
            listRow = new ProgrammeTwoRow(temps, event);
        }
        return listRow;
    }
}
