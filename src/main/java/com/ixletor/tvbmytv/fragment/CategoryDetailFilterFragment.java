/*
 * Shows a category or channel listing in one of two modes, chosen by isSearch: a paged search grid
 * built from the selected filters, or an editorial layout of feature banners, grouped rows and
 * ads. In editorial mode getMPM fetches the feature banners and then always chains to getResult,
 * which requests the editorial groups. In search mode the query built by getFilterString is paged
 * by 10 as the list is scrolled to its end. Both paths feed onLoadSuccess, which appends to the
 * shared rows list and refreshes listAdapter. Filters come back from FilterActivity, show as
 * removable chips and trigger a rebuild and reload.
 */
package com.ixletor.tvbmytv.fragment;

import android.app.Activity;
import android.content.Intent;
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
import com.ixletor.tvbmytv.activity.FilterActivity;
import com.ixletor.tvbmytv.app.AdId;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.app.ServerLink;
import com.ixletor.tvbmytv.listrow.AdRow;
import com.ixletor.tvbmytv.listrow.CategoryFeatureBannerRow;
import com.ixletor.tvbmytv.listrow.DummyHeightRow;
import com.ixletor.tvbmytv.listrow.EditorialBannerItemRow;
import com.ixletor.tvbmytv.listrow.EditorialGroup1Row;
import com.ixletor.tvbmytv.listrow.EditorialGroup3Row;
import com.ixletor.tvbmytv.listrow.EditorialGroup5Row;
import com.ixletor.tvbmytv.listrow.EditorialGroupHeaderRow;
import com.ixletor.tvbmytv.listrow.EditorialItemType1Row;
import com.ixletor.tvbmytv.listrow.FeatureBannerRow;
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
import com.cydara.applicationconfig.TVBConfig;
import com.cydara.member.api.TvbMembershipAuthApi;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CategoryDetailFilterFragment extends TVBListFragment {

    HorizontalScrollView scroll_filter_list;
    LinearLayout layout_filter_list;

    /**
     * Target values come from the launching intent; targetPath is used for request parameters and
     * ad units, targetCode for the channel query, and targetId for the category query.
     */
    String targetId;
    String targetName;
    String targetPath;
    String targetCode;
    /**
     * Set once a filter result has been received; nothing shown here reads it.
     */
    boolean filted = false;
    /**
     * Paging flags for search mode: needLoadMore is true only while the last page came back full
     * (10 or more items), and isLoading blocks a second page request until onLoadSuccess clears
     * it.
     */
    boolean needLoadMore = true;
    boolean isLoading = false;
    /**
     * Search page offset, stepped by 10 to match the limit=10 in getFilterString and reset to 0 on
     * each reload.
     */
    int offset = 0;
    /**
     * Selected filters keyed by filter group; each value supplies a query fragment for
     * getFilterString and the text for its chip.
     */
    HashMap<String, FilterItem> selectedItem = new HashMap<String, FilterItem>();
    boolean needFilter = true;
    boolean isChannel = false;
    boolean isCat = false;
    boolean isSearch = false;
    String listing_type = "programme";
    /**
     * Counts onLoadSuccess calls since the last reload; the no-result dialog is shown only once it
     * reaches 2.
     */
    int apiCalled = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // All launch options are read from the hosting activity's intent, so the fragment relies
        // on being started with these extras.
        isChannel = getFragmentActivity().getIntent().getBooleanExtra("isChannel", false);
        isCat = getFragmentActivity().getIntent().getBooleanExtra("isCat", false);

        targetId = getFragmentActivity().getIntent().getStringExtra("targetId");
        targetName = getFragmentActivity().getIntent().getStringExtra("targetName");
        targetPath = getFragmentActivity().getIntent().getStringExtra("targetPath");
        targetCode = getFragmentActivity().getIntent().getStringExtra("targetCode");
        // With no targetCode extra, targetPath is used as the channel code instead.
        if (targetCode==null) {
            targetCode = targetPath;
        }

        layoutRes = R.layout.fragment_category_detail;
        apiPath = "";
        // With listing_type at its default "programme", the fragment starts in search mode with
        // offset 0 already in the query.
        if (listing_type != null && listing_type.equalsIgnoreCase("programme")){
            isSearch = true;
            apiPath = ServerLink.SEARCH_BY_KEYWORD+"/"+getFilterString();
        }

        super.onCreateView(inflater, container, savedInstanceState);
        setTitle(targetName);
        setBack(true);
        // The filter button is shown unless the intent sets needFilter to false; it passes the
        // current selection so FilterActivity can open with it, and the result is handled in
        // onActivityResult under request code App.ACT.
        needFilter = getFragmentActivity().getIntent().getBooleanExtra("needFilter", true);
        if (needFilter) {
            setRight(R.drawable.btn_nav_filter, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getFragmentActivity(), FilterActivity.class);
                    intent.putExtra("targetId", targetId);
                    if (isChannel) intent.putExtra("targetCode", targetCode);
                    intent.putExtra("selectedItem", selectedItem);
                    intent.putExtra("targetPath", targetPath);
                    intent.putExtra("isChannel", isChannel);
                    intent.putExtra("isCat", isCat);
                    startActivityForResult(intent, App.ACT );
                }
            });
        }
        // Views must be looked up before reload, because toFilterList and the row builders later
        // rely on them.
        initView();
        reload();
        return rootView;
    }

    public int getColumnNum(){
        // Column count for the search grid: 6 on a tablet in landscape, 4 on a tablet in portrait,
        // 3 on a phone.
        return App.isTablet ? (!App.me.isPortrait() ? 6 : 4): 3;
    }

    @Override
    public void onPrepareParams(HashMap<String, String> params) {
        super.onPrepareParams(params);
    }


    /**
     * Restarts loading from the first page. Editorial mode goes through getMPM, which fetches
     * banners and then getResult. Search mode logs the applied filters, sent without the "?",
     * rebuilds apiPath with offset 0 and calls getResult. apiCalled is cleared only after these
     * asynchronous requests have been started.
     */
    @Override
    public void reload(){
        Log.e("", "reload");
        offset = 0;
        if (!isSearch) getMPM();
        else{
            if (getFilterString().replace("?","").length()>0){
                TrackingManager.startTrackButtonOther(getFragmentActivity(), "funcCall", "applyFilter", "filters", getFilterString().replace("?",""), "");
            }

            apiPath = ServerLink.SEARCH_BY_KEYWORD+"/"+getFilterString();
            getResult();
        }
        apiCalled = 0;
        super.reload();
    }

    public void initView(){
        scroll_filter_list = (HorizontalScrollView) rootView.findViewById(R.id.scroll_filter_list);
        layout_filter_list = (LinearLayout) rootView.findViewById(R.id.layout_filter_list);

    }

    /**
     * Restarts auto-scrolling on each feature banner row when the fragment becomes visible; any
     * failure while walking the rows is ignored.
     */
    @Override
    public void onResume() {
        super.onResume();
        try{
            for (ListRow row : rows) {
                if (row instanceof FeatureBannerRow) {
                    ((FeatureBannerRow)row).setNeedScroll(true);
                    ((FeatureBannerRow)row).startScroll();
                }
            }
        }catch (Exception e){
        }

    }


    /**
     * Stops banner auto-scroll before the base pause runs; errors are swallowed so that the pause
     * always reaches super.onPause.
     */
    @Override
    public void onPause() {
        try {
            for (ListRow row : rows) {
                if (row instanceof FeatureBannerRow)
                    ((FeatureBannerRow)row).setNeedScroll(false);
            }
        } catch (Exception e) {
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Registers the row type names the adapter can show. AdRow is listed three times, as its plain
     * name and with suffixes "1" and "2".
     */
    @Override
    public void onInitRowType(ArrayList<String> list) {
        list.add(AdRow.class.getSimpleName());
        list.add(AdRow.class.getSimpleName()+"1");
        list.add(AdRow.class.getSimpleName()+"2");
        list.add(DummyHeightRow.class.getSimpleName());

        list.add(CategoryFeatureBannerRow.class.getSimpleName());
        list.add(EditorialGroupHeaderRow.class.getSimpleName());
        list.add(EditorialGroup1Row.class.getSimpleName());
        list.add(EditorialGroup5Row.class.getSimpleName());
        list.add(ProgrammeTwoRow.class.getSimpleName());

    }

    @Override
    public void onLoadSuccess(Map json, Map meta) {
        apiCalled++;
        String objsJson = new Gson().toJson(json.get("content"));
        if (isSearch) {
            try {
                ArrayList<EditorialGroupItem> programmeArrayList = new Gson().fromJson(objsJson, new TypeToken<ArrayList<EditorialGroupItem>>() {
                }.getType());

                for (EditorialGroupItem item : programmeArrayList) {
                    // Search items carry poster_ori and title, which are copied into the fields
                    // the item row displays.
                    item.programme_image = item.poster_ori;
                    item.programme_name = item.title;
                }
                ArrayList<EditorialGroupItem> temp = new ArrayList<EditorialGroupItem>();
                for (EditorialGroupItem item : programmeArrayList) {
                    temp.add(item);
                    if (temp.size() >= getColumnNum()) {
                        rows.add(new EditorialItemType1Row(getFragmentActivity(), temp, event));
                        temp = new ArrayList<EditorialGroupItem>();
                    }
                }
                // Any trailing chunk shorter than a full row is emitted as a last row. With 3
                // columns and 7 results, rows hold 3, 3, then 1; with 6 columns and 9 results,
                // rows hold 6, then 3.
                if (temp.size() != 0) {
                    rows.add(new EditorialItemType1Row(getFragmentActivity(), temp, event));
                }

                // A page of 10 or more items (the request limit) means another page may exist; a
                // shorter page ends paging.
                if (programmeArrayList.size() != 0 && programmeArrayList.size() >= 10) {
                    needLoadMore = true;
                } else {
                    needLoadMore = false;
                }
                isLoading = false;
                Log.e("", "offset" + offset);
                // An empty first page (offset 0) shows the no-result message, but only after at
                // least two loads since the last reload.
                if (programmeArrayList == null || programmeArrayList.size() == 0){
                    if (offset == 0 && apiCalled>=2){
                        Common.showMessageDialog(getFragmentActivity(), TVBConfig.shareInstance().getMessage(TvbMembershipAuthApi.currentLanguage, "TXT_MSG_Filter_No_Result", getString(R.string.TXT_MSG_Filter_No_Result)), null);
                    }
                }
            } catch (Exception ex) {
                Log.e("", "error offset" + offset);
                // A parse failure on the first page is handled like an empty result, and paging
                // stops.
                if (offset == 0 && apiCalled>=2) {
                    Common.showMessageDialog(getFragmentActivity(), TVBConfig.shareInstance().getMessage(TvbMembershipAuthApi.currentLanguage, "TXT_MSG_Filter_No_Result", getString(R.string.TXT_MSG_Filter_No_Result)), null);

                }
                isLoading = false;
                needLoadMore = false;
                ex.printStackTrace();
            }

        } else {

            // Editorial content is turned into a plain map so its "items" can be re-parsed as
            // EditorialGroup objects.
            Map content = (Map) new Gson().fromJson(objsJson, new TypeToken<Map>() {
            }.getType());

            try {
                if (content.containsKey("items")) {
                    String itemsStr = new Gson().toJson(content.get("items"));
                    try {
                        // If rows already holds content, such as the feature banner and its spacer
                        // from getMPM, a spacer and ad "1" are placed before the groups.
                        if (rows.size() > 0) {
                            rows.add(new DummyHeightRow(App.me, "", App.dpToPx(8)));
                            rows.add(new AdRow(App.me, getAdUnit("bn"), getAdBundle("bn"), "1", event));
                        }
                        ArrayList<EditorialGroup> groups = new Gson().fromJson(itemsStr, new TypeToken<ArrayList<EditorialGroup>>() {}.getType());
                        EditorialGroup display_4_group = null;
                        ArrayList<EditorialGroup> groups_to_remove = new ArrayList<EditorialGroup>();
                        // Consecutive display type 4 groups are merged into the first one of the run
                        for(int i=0;i<groups.size();i++){
                            EditorialGroup group = groups.get(i);
                            // Each group is re-read through JSON as a banner item, so a display
                            // type 4 group can be held as one entry of a merged banner row.
                            // Example: types 4, 4, 1, 4 give a first group holding two items, drop
                            // the second group, and start a new run at the last one.
                            EditorialGroupBannerItem editorialGroupBannerItem = new Gson().fromJson(new Gson().toJson(group), new TypeToken<EditorialGroupBannerItem>() {}.getType());

                            if (group.display_type == 4 && display_4_group != null)    {
                                        display_4_group.group_items.add(editorialGroupBannerItem);
                                        groups_to_remove.add(group);
                                        continue;
                                }
                            if(group.display_type == 4){
                                display_4_group = group;
                                display_4_group.group_items = new ArrayList<EditorialGroupBannerItem>();
                                display_4_group.group_items.add(editorialGroupBannerItem);
                            }else{
                                display_4_group = null;
                            }
                        }

                        // Merged groups are removed after the loop so that the index-based walk
                        // above is not disturbed.
                        for(EditorialGroup group : groups_to_remove)
                            groups.remove(group);


                        // Counts content rows added, so the second ad can be placed after the
                        // second one.
                        int rowCount = 0;


                        for (EditorialGroup group : groups) {
                            try {
                                if (group.display_type == 1) {
                                    ArrayList<EditorialGroupItem> programmeItems = new Gson().fromJson(
                                            new Gson().toJson(group.editorial_group_items),
                                            new TypeToken<ArrayList<EditorialGroupItem>>() {
                                            }.getType()
                                    );
                                    // This local flag only sets whether the header offers more; it
                                    // does not touch the search paging field.
                                    boolean needLoadMore = false;
                                    if (programmeItems.size() >=3) needLoadMore = true;
                                    rows.add(new EditorialGroupHeaderRow(App.me, "EditorialGroup", group, group.editorial_group_name, needLoadMore,event));

                                    for (EditorialGroupItem item : programmeItems) {
                                        // Images are rewritten through Common.parsePhotoJson with
                                        // "200" before the row is built.
                                        item.programme_image = Common.parsePhotoJson(item.programme_image, "200");
                                    }

                                    if (programmeItems != null) {
                                        // rows.size() - 1 is the index of the header just added,
                                        // so the group row gets its header's position.
                                        rows.add(new EditorialGroup1Row(App.me, group, programmeItems, rows.size() - 1, event));
                                        rowCount++;
                                    }


                                }
                                // Display type 2 groups add no rows.
                                if (group.display_type == 2) {
                                }
                                if (group.display_type == 3) {
                                    ArrayList<EditorialGroupEpisodeItem> episodeItems = new Gson().fromJson(
                                            new Gson().toJson(group.editorial_group_items),
                                            new TypeToken<ArrayList<EditorialGroupEpisodeItem>>() {
                                            }.getType()
                                    );
                                    boolean needLoadMore = false;
                                    // As for type 1, three or more episodes enable the header's
                                    // more option.
                                    if (episodeItems.size() >=3) needLoadMore = true;
                                    rows.add(new EditorialGroupHeaderRow(App.me, "EpisodeGroup", group, group.editorial_group_name, needLoadMore, event));

                                    for (EditorialGroupEpisodeItem item : episodeItems)
                                        item.programme_image = Common.parsePhotoJson(item.programme_image, "200");

                                    rows.add(new EditorialGroup3Row(App.me, group, episodeItems,  rows.size() - 1, event));
                                    rowCount++;
                                }
                                if (group.display_type == 4) {
                                    // Only a group that began a type 4 run has group_items filled,
                                    // so it alone produces a banner row.
                                    if(group.group_items != null){
                                        rows.add(new EditorialBannerItemRow(App.me, group.group_items, event));
                                        rowCount++;

                                    }
                                }
                            } catch (Exception ex) {

                            }
                            // The mid-list ad is added only once, right after the second content
                            // row.
                            if (rowCount == 2) {
                                rows.add(new DummyHeightRow(App.me, "", App.dpToPx(8)));
                                rows.add(new AdRow(App.me, getAdUnit("bn"), getAdBundle("bn"), "2", event));
                                // Moves past 2 so the second ad is added only once.
                                rowCount++;
                            }

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void _onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(isSearch) {

            int lastItem = firstVisibleItem + visibleItemCount;
            if (lastItem == totalItemCount) {
                if(!isLoading){
                    if(needLoadMore){
                        if (rows.size() > 0) {

                            offset += 10;
                            isLoading = true;
                            apiPath = ServerLink.SEARCH_BY_KEYWORD+"/"+getFilterString();
                            loadFromServer();
                        }
                    }
                }

            }
        }
    }


    @Override
    public String getAdUnit(String type){
        String adUnit = "";
        if (isCat) adUnit = AdId.BANNER_ADID + "/cat_" + targetPath + "/" + type;
        else if (isChannel) adUnit = AdId.BANNER_ADID + "/ch_" + targetPath + "/" + type;
        return adUnit;
    }

    @Override
    public Bundle getAdBundle(String type) {
        Bundle bundle = new Bundle();
        AdRow.addDefaultBundle(bundle, type);
        if (isChannel) {
            bundle.putString("channel", targetPath);
        } else if (isCat)
            bundle.putString("category", targetPath);
        return bundle;
    }


    /**
     * Requests the editorial banners endpoint. Channel or category parameters are added only
     * outside search mode. On success the callback hands json and meta, not the result string, to
     * onLoadSuccess; on error it only checks for a missing network.
     */
    void getResult() {
        try {
            HashMap<String, String> params = App.me.serverParams();
            if (!isSearch) {
                if (isChannel)
                    params.put("channel", this.targetPath);
                else
                    params.put("category", this.targetPath);
            }
            stm.startTask(ServerLink.SERVER_PREFIX + ServerLink.GET_Editorial_Banners, params, new TVBServerTaskListener() {

                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String result) {
                    onLoadSuccess(json,meta);

                }

                @Override
                public void onError(String result, String code, String msg) {
                    try {
                        Common.checkAndShowNoNetworkDialog(getActivity());
                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception ex) {
        }
    }

    /**
     * Runs only when no filter is selected; otherwise nothing is requested from here.
     */
    void getMPM(){
        try{
            if(selectedItem.size() == 0){

                HashMap<String, String> params = App.me.serverParams();
                if (isChannel)
                    params.put("channel", this.targetPath);
                else
                    params.put("category", this.targetPath);

                stm.startTask(ServerLink.SERVER_PREFIX + ServerLink.GET_Feature_Banners, params, new TVBServerTaskListener() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(final String result) {
                        String objsJson = new Gson().toJson(json.get("content"));
                        try{
                            ArrayList<Webmpm> list = new Gson().fromJson(objsJson, new TypeToken<ArrayList<Webmpm>>(){}.getType());
                            CategoryFeatureBannerRow row = new CategoryFeatureBannerRow(list, event);
                            row.setNeedScroll(true);
                            rows.add(0, row);
                            rows.add(1, new DummyHeightRow(App.me, "", App.dpToPx(8)));
                            listAdapter.notifyDataSetChanged();
                            // getResult is called on success, on parse failure and on error alike,
                            // so the editorial groups are always requested after the banner call.
                            getResult();

                        }catch (Exception e){
                            getResult();
                        }
                    }

                    @Override
                    public void onError(String result, String code, String msg) {
                        try{

                            Common.checkAndShowNoNetworkDialog(getActivity());
                        }catch (Exception e){

                        }
                        getResult();
                    }
                });
            }
        }catch (Exception e){

        }
    }



    /**
     * Builds the search query: the fixed prefix, each selected filter's item_filter_query followed
     * by "&", the channel or category clause, then the page size and offset. Example: isCat with
     * targetId "5" and no filters gives "?channel=GO&main_cat_id=5&limit=10&offset=0". With
     * neither flag set, the result holds "&&" before limit. Map order decides the order of the
     * filter fragments.
     */
    String getFilterString(){
        String result = "?channel=GO&";
        for (Map.Entry<String, FilterItem> entry : selectedItem.entrySet()) {
            try {
                String _key = entry.getKey();
                FilterItem value = entry.getValue();
                result = result + value.item_filter_query + "&";
            } catch (Exception ex) {

                ex.printStackTrace();
            }
        }
        if(isChannel){
            result+="channel="+targetCode;
        }else if(isCat){
            result+="main_cat_id="+targetId;
        }
        result+="&limit=10&offset="+offset;
        return result;
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepts only an OK result from FilterActivity that carries a selection; that selection
        // fully replaces the current map.
        if (requestCode == App.ACT && resultCode == Activity.RESULT_OK && data.hasExtra("selectedItem")) {
            filted = true;
            this.selectedItem = (HashMap<String, FilterItem>) data.getSerializableExtra("selectedItem");
            removeFilterMarkedAsAll();
            for (Map.Entry<String, FilterItem> entry : selectedItem.entrySet()) {
                try {
                    String _key = entry.getKey();
                    FilterItem value = entry.getValue();
                    Log.e("", _key+" = "+value.getClass());
                } catch (Exception ex) {

                    ex.printStackTrace();
                }
            }

            // If every chosen filter was "all", the map is now empty and the chips and list are
            // rebuilt and reloaded without filters.
            if (selectedItem.size() > 0) {
                // A non-empty selection forces search mode, with a fresh query, before the chips
                // are rebuilt.
                isSearch = true;
                apiPath = ServerLink.SEARCH_BY_KEYWORD+"/"+getFilterString();
                toFilterList();
            } else {
                toFilterList();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Drops filters whose tracking text is "all" in any case. Keys are gathered first and removed
     * afterwards, because removing from the map while iterating its entrySet would throw
     * ConcurrentModificationException. A filter whose getTrackingText throws is logged and kept.
     */
    void removeFilterMarkedAsAll(){
        ArrayList<FilterItem> filterToRemove = new ArrayList<FilterItem>();
        ArrayList<String> filterKeyToRemove = new ArrayList<String>();
        for (Map.Entry<String, FilterItem> entry : selectedItem.entrySet()) {
            try {
                String _key = entry.getKey();
                FilterItem value = entry.getValue();
                if (value.getTrackingText().equalsIgnoreCase("all")) {
                    filterToRemove.add(value);
                    filterKeyToRemove.add(_key);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        for (String item : filterKeyToRemove) {
            selectedItem.remove(item);
        }

    }


    /**
     * Rebuilds one chip per selected filter, then recreates the adapter and reloads, so the list
     * always matches the current selection.
     */
    void toFilterList(){

        layout_filter_list.removeAllViews();
        for (Map.Entry<String, FilterItem> entry : selectedItem.entrySet()) {
            try {
                final String _key = entry.getKey();
                final FilterItem value = entry.getValue();

                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(App.dpToPx(8), App.dpToPx(8), App.dpToPx(0), App.dpToPx(8));
                // Each chip shows the filter text with a close icon on both of its text views.
                final View layout_filter_content = LayoutInflater.from(layout_filter_list.getContext()).
                        inflate(R.layout.part_filter_content, null);
                final TextView text_filter_content = (TextView)layout_filter_content.findViewById(R.id.text_filter_content);
                final TextView img_filter_content = (TextView)layout_filter_content.findViewById(R.id.img_filter_content);

                text_filter_content.setSelected(true);
                text_filter_content.setText(value.getText());
                text_filter_content.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_filter_close, 0);
                text_filter_content.setCompoundDrawablePadding(App.dpToPx(2));

                img_filter_content.setText(value.getText());
                img_filter_content.setVisibility(View.VISIBLE);
                img_filter_content.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_filter_close, 0);
                img_filter_content.setCompoundDrawablePadding(App.dpToPx(2));


                layout_filter_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            TrackingManager.startTrackButtonOther(getFragmentActivity(), "funcCall", "removeFilter", _key, value.getTrackingText(),"");
                        } catch (Exception e) {

                        }

                        // Removing a chip deletes its filter before the mode is chosen. With no
                        // filters left, a "programme" listing stays in search mode with an
                        // unfiltered query; any other listing type goes back to the editorial
                        // endpoint with isSearch off. Otherwise the query is rebuilt from the
                        // remaining filters.
                        selectedItem.remove(_key);
                        try {
                            if (selectedItem.size() == 0) {
                                if (listing_type != null && listing_type.equalsIgnoreCase("programme")) {
                                    isSearch = true;
                                    apiPath = ServerLink.SEARCH_BY_KEYWORD+"/"+getFilterString();
                                } else {
                                    isSearch = false;
                                    apiPath = ServerLink.GET_Editorial_Banners;
                                }

                            } else {
                                apiPath = ServerLink.SEARCH_BY_KEYWORD+"/"+getFilterString();
                            }
                            layout_filter_list.removeView(layout_filter_content);

                            reCreateAdpater();
                            reload();
                        } catch (Exception ex) {

                        }
                    }
                });
                layout_filter_list.addView(layout_filter_content, params);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        reCreateAdpater();
        reload();
    }

    @Override
    public void _onRowBtnClick(final View view, ListRow row, final Bundle bundle){
        Log.e("","_onRowBtnClick");
        CommonFlow.onRowBtnClick_HomeType2(getFragmentActivity(), view, row, bundle,targetPath,targetId,isCat,isChannel);
    }

    /**
     * Splits list into rows of numOfTarget items, with a shorter last row when the size is not a
     * multiple. Example: 5 items with 2 per row give rows of 2, 2 and 1. numOfTarget must be
     * positive, since the modulo by zero would throw.
     */
    public void bindMultipleTargetInRow(int numOfTarget, ArrayList<?> list, String type) {
        if(list != null) {
            ArrayList<Object> temps = new ArrayList<>();
            int count = 0;
            for (int i = 0; i < list.size(); i++) {
                temps.add(list.get(i));
                ++count;
                if (count == numOfTarget) {
                    rows.add(getListRow(temps, type));
                    temps = new ArrayList<>();
                    count = 0;
                } else if (list.size() % numOfTarget != 0) {
                    if (i == list.size() - 1) {
                        rows.add(getListRow(temps, type));
                    }
                }
            }
        }
    }

    /**
     * Only the ProgrammeTwoRow type name is mapped; any other type returns null, which is then
     * added to rows as is.
     */
    public ListRow getListRow(ArrayList<Object> temps, String type) {
        ListRow listRow = null;
        if (type.equals(ProgrammeTwoRow.class.getSimpleName())) {
            listRow = new ProgrammeTwoRow(temps, event);
        }
        return listRow;
    }
}
