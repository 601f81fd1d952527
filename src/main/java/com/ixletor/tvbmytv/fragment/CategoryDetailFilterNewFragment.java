/*
 * Shows a paged, filterable grid of programmes for a category or channel named by the launching
 * intent's extras. onCreateView reads those extras, builds the search apiPath and calls getFilter,
 * which fetches the filter definitions, draws them collapsed and calls reload. reload resets
 * paging, starts getResult for editorial banners and then hands over to super.reload. Each
 * response reaches onLoadSuccess, which appends grid rows through addSearchRow or editorial group
 * rows through addContentRow. selectedItem feeds getFilterString and so every apiPath, while
 * offset, isLoading and needLoadMore let _onScroll fetch later pages one at a time.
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
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixletor.tvbmytv.Common;
import com.ixletor.tvbmytv.CommonFlow;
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
import com.ixletor.tvbmytv.listrow.FilterActionRow;
import com.ixletor.tvbmytv.listrow.FilterNewRow;
import com.ixletor.tvbmytv.listrow.ProgrammeTwoRow;
import com.ixletor.tvbmytv.manager.gtm.StateManager;
import com.ixletor.tvbmytv.model.EditorialGroup;
import com.ixletor.tvbmytv.model.EditorialGroupBannerItem;
import com.ixletor.tvbmytv.model.EditorialGroupEpisodeItem;
import com.ixletor.tvbmytv.model.EditorialGroupItem;
import com.ixletor.tvbmytv.model.Filter;
import com.ixletor.tvbmytv.model.FilterItem;
import com.ixletor.tvbmytv.network.TVBServerTaskListener;
import com.ixletor.tvbmytv.widget.ExpandCollpaseManager;
import com.ixletor.tvbmytv.widget.TrackingManager;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.applicationconfig.TVBConfig;
import com.cydara.member.api.TvbMembershipAuthApi;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CategoryDetailFilterNewFragment extends TVBListFragment {
    /**
     * Number of filter rows left visible when the panel is collapsed; the show/hide
     * FilterActionRow is added only when there are more filters than this.
     */
    final int HIDE_FILTER_SIZE = 3;
    boolean filted = false;
    LinearLayout layout_filter_list;
    HorizontalScrollView scroll_filter_list;
    String main_cat_id;
    String main_channel_code;
    boolean needFilter = true;
    boolean isChannel = false;
    boolean isCat = false;
    boolean isSearch = false;

    /**
     * Fixed to "programme" here, so onCreateView always runs initDefaultFilter and the fragment
     * starts in search mode.
     */
    String listing_type = "programme";
    ArrayList<Filter> filters = new ArrayList<>();

    /**
     * Page size sent as the limit parameter; _onScroll advances offset by this amount, and
     * addSearchRow treats a page at least this long as a sign that more may follow.
     */
    int limit = 12;


    String targetId;
    String targetName;
    String targetPath;
    String targetCode;
    /**
     * Last parsed non-search response, kept so onConfigurationChanged can rebuild its rows.
     */
    Map content;

    /**
     * Every search item received since the last reload, accumulated across pages so rows can be
     * regrouped after a rotation.
     */
    ArrayList<EditorialGroupItem> programmeArrayList = new ArrayList<>();

    /**
     * Counts responses passed to onLoadSuccess since reload reset it; the "no result" dialog waits
     * until it reaches 2.
     */
    int apiCalled = 0;
    boolean needLoadMore = true;
    /**
     * Set when _onScroll requests the next page and cleared in addSearchRow, so only one page
     * request is outstanding at a time.
     */
    boolean isLoading = false;
    int offset = 0;
    /**
     * Chosen filter item per filter key; getFilterString joins the items' queries, and
     * updateFilter uses it to restore selections when redrawing.
     */
    HashMap<String, FilterItem> selectedItem = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup viewGroup, Bundle bundle) {
        // Sets the tracking path before the page-view hit so the screen name it reports matches
        // this screen.
        StateManager.setPath("alldramas");
        TrackingManager.startTrackPV(getActivity(), StateManager.getScreenName());


        isChannel = getFragmentActivity().getIntent().getBooleanExtra("isChannel",false);
        isCat = getFragmentActivity().getIntent().getBooleanExtra("isCat",false);
        main_cat_id = getActivity().getIntent().getStringExtra("targetId");
        main_channel_code = getActivity().getIntent().getStringExtra("targetCode");

        targetId = getFragmentActivity().getIntent().getStringExtra("targetId");
        targetName = getFragmentActivity().getIntent().getStringExtra("targetName");
        targetPath = getFragmentActivity().getIntent().getStringExtra("targetPath");
        targetCode = getFragmentActivity().getIntent().getStringExtra("targetCode");

        // Channel launches may omit targetCode, so the path doubles as the code used in the
        // channel query parameter.
        if(targetCode==null){
            targetCode = targetPath;
        }


        // Inherited layout and API path are assigned before super.onCreateView; initView and
        // getFilter run after that call because they read rootView.
        layoutRes = R.layout.fragment_category_filter;
        apiPath = "";


        if(listing_type!=null&&listing_type.equalsIgnoreCase("programme")) {
            initDefaultFilter();
        }
        super.onCreateView(inflater, viewGroup, bundle);
        setTitle(getString(R.string.TXT_MENU_All_Drama));

        initView();
        getFilter();
        return rootView;
    }

    /**
     * Columns per grid row: 4 on a portrait tablet, 6 on a landscape tablet, 3 on a phone.
     */
    public int getColumnNum(){

        return  App.isTablet ? App.me.isPortrait() ? 4:6:3;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Nothing is rebuilt if no rows exist yet. Otherwise the list is emptied at once and
        // refilled on a posted runnable, so row grouping uses the column count of the new
        // orientation. In search mode the whole accumulated list is regrouped, e.g. 24 items
        // become 4 rows of 6 on a landscape tablet.
        if(rows.size() > 0){

            rows.clear();
            listAdapter.notifyDataSetChanged();
            new Handler().post(new Runnable() {
                @Override
                public void run() {

                    if(isSearch){
                        if(programmeArrayList!=null){
                            addSearchRow(programmeArrayList);
                        }
                    }else{
                        if(content!=null){
                            addContentRow();
                        }

                    }



                }
            });


        }

        super.onConfigurationChanged(newConfig);
    }



    // Init
    void initDefaultFilter(){
        // Builds the first search URL from the current selections. With none selected
        // getFilterString returns "?", giving SEARCH_BY_KEYWORD/?limit=12&offset=0, then the
        // channel or category parameter, then platform and channel.
        if(listing_type!=null&&listing_type.equalsIgnoreCase("programme")){

            isSearch = true;
            apiPath = ServerLink.SEARCH_BY_KEYWORD+"/"+getFilterString()+"limit="+limit+"&offset="+offset;

            if(isChannel){
                apiPath+="&channel="+targetCode;
            }else if(isCat){
                apiPath+="&main_cat_id="+targetId;
            }


            apiPath = apiPath +"&platform=android&channel=GO";

        }
    }

    /**
     * Loads the filter definitions for the launching category, or for the channel code when opened
     * as a channel with a code present. On success the filters are drawn and reload is started; on
     * error nothing happens, so the filter panel stays empty.
     */
    void getFilter() {


        HashMap<String, String> params = App.me.serverParams();
        if(main_channel_code!=null&&isChannel)
            params.put("main_cat_id", main_channel_code);
        else
            params.put("main_cat_id", main_cat_id);

        stm.startTask(ServerLink.GET_FILTER, params, new HashMap<String, String>(), new TVBServerTaskListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String url) {
                String objsJson = new Gson().toJson(json.get("content"));
                filters = new Gson().fromJson(objsJson, new TypeToken<ArrayList<Filter>>() {
                }.getType());


                // Each filter's items are reversed in place before the rows are built, so they are
                // shown in the opposite order to the response.
                for(Filter filter : filters){
                    Collections.reverse(filter.filter_items);
                }

                // Draws the filters from scratch, collapsed and without animation, before the
                // first list load.
                updateFilter(true,false,false);

                reload();

            }

            @Override
            public void onError(String url, String code, String message) {
            }
        });

    }

    /**
     * needRedraw rebuilds the filter views; isExpand picks the target state; needAnimation chooses
     * animated expand/collapse over setting the height directly. Heights use 35dp per row:
     * collapsed with 5 filters is 3*35 = 105dp, expanded without animation is 5*35+2 = 177dp.
     */
    void updateFilter(boolean needRedraw,boolean isExpand,boolean needAnimation){
        LinearLayout layout_filter = (LinearLayout) rootView.findViewById( R.id.layout_filter);
        LinearLayout layout_filter_action = (LinearLayout) rootView.findViewById( R.id.layout_filter_action);

        if(needRedraw){
            layout_filter.removeAllViews();
            layout_filter_action.removeAllViews();

            for(Filter filter : filters ){
                FilterNewRow row = new FilterNewRow(App.me, filter, filter.filter_items , event);
                // A row restores the item the user chose for this filter, keyed by tracking text;
                // otherwise it falls back to items flagged default, and if several are flagged the
                // last one in the loop wins.
                if(selectedItem.containsKey(filter.getTrackingText())){
                    row.setSelectedItem(selectedItem.get(filter.getTrackingText()));
                }else{
                    for(FilterItem item : filter.filter_items){
                        if(item.isDefault()) {
                            row.setSelectedItem(item);
                        }
                    }
                }

                layout_filter.addView(row.getView(App.me,null));
            }


            if(filters.size() > HIDE_FILTER_SIZE ) {
                FilterActionRow row = new FilterActionRow(App.me, isExpand, event);
                layout_filter_action.addView(row.getView(App.me,null));
            }
        }

        if(needAnimation){
            if(isExpand){
                if(filters.size() > HIDE_FILTER_SIZE ) {
                    // Each filter row is 35dp tall. Expanding starts at the collapsed 3 rows plus 2dp
                    // and grows to the measured height of every filter.
                    ExpandCollpaseManager.expandHeight(layout_filter, App.dpToPx(35) * HIDE_FILTER_SIZE + App.dpToPx(2), 0, null);
                }else{
                    ExpandCollpaseManager.expandHeight(layout_filter, App.dpToPx(35) * filters.size() + App.dpToPx(2), 0, null);
                }
            }else{
                if(filters.size() > HIDE_FILTER_SIZE ) {
                    // Collapsing passes 105dp when there are more than three filters, or 35dp per
                    // filter otherwise.
                    ExpandCollpaseManager.collapseHeight(layout_filter, 0, App.dpToPx(35) * HIDE_FILTER_SIZE + App.dpToPx(0), null);
                }else{
                    ExpandCollpaseManager.collapseHeight(layout_filter, 0, App.dpToPx(35) * filters.size() + App.dpToPx(0), null);
                }
            }
        }else{
            // A non-animated expand with three or fewer filters sets no height, because all of
            // them already fit within the collapsed size.
            if(isExpand){
                if(filters.size() > HIDE_FILTER_SIZE ) {
                    ExpandCollpaseManager.setExpanded(layout_filter, App.dpToPx(35) * filters.size() + App.dpToPx(2));
                }
            }else{
                if(filters.size() > HIDE_FILTER_SIZE ) {
                    ExpandCollpaseManager.setCollapsed(layout_filter, App.dpToPx(35) * HIDE_FILTER_SIZE + App.dpToPx(0));
                }else{
                    ExpandCollpaseManager.setCollapsed(layout_filter, App.dpToPx(35) * filters.size() + App.dpToPx(0));

                }
            }
        }

    }

    void updateTracking(){
    }


    @Override
    public void onPrepareParams(HashMap<String, String> params) {
        // Empties the map before the superclass fills it, so only the superclass's parameters are
        // sent; the filter query travels inside apiPath instead.
        params.clear();
        super.onPrepareParams(params);
    }


    @Override
    public void reload() {
        // Paging restarts from the first page and the cached items are dropped, so rows rebuilt
        // after a rotation reflect only results fetched after this reload.
        offset = 0;
        programmeArrayList.clear();

        if(isSearch){

            // The filter string minus its "?" is tracked only when at least one filter query is
            // present.
            if(getFilterString().replace("?","").length() > 0 ) {
                TrackingManager.startTrackButtonOther(getFragmentActivity(), "funcCall", "applyFilter", "filters", getFilterString().replace("?", ""), "");
            }

            apiPath = ServerLink.SEARCH_BY_KEYWORD+"/"+getFilterString()+"limit="+limit+"&offset="+offset;

            if(isChannel){
                apiPath+="&channel="+targetCode;
            }else if(isCat){
                apiPath+="&main_cat_id="+targetId;
            }


            apiPath+= "&platform=android&channel=GO";
            // getResult fetches editorial banners, and its response also goes through
            // onLoadSuccess.
            getResult();

        }

        // Zeroed after getResult is started and before super.reload, so the responses that follow
        // are counted from 0; the empty-result dialog then needs both to have arrived.
        apiCalled = 0;
        super.reload();
    }



    public void initView() {
        scroll_filter_list =  (HorizontalScrollView) rootView.findViewById(R.id.scroll_filter_list);
        layout_filter_list = (LinearLayout) rootView.findViewById(R.id.layout_filter_list);

    }


    @Override
    public void onResume() {

        StateManager.setPath("alldramas");
        super.onResume();
        try {
            // Banner carousels resume auto-scrolling when the screen returns; any exception here
            // is swallowed so resuming cannot fail.
            for (ListRow row : rows) {
                if (row instanceof FeatureBannerRow) {
                    ((FeatureBannerRow) row).setNeedScroll(true);
                    ((FeatureBannerRow) row).startScroll();
                }
            }

            if (!getFragmentActivity().isFromBg ) {
                updateTracking();
            }

        } catch (Exception ex) {

        }
    }

    @Override
    public void onPause() {
        try {
            // Stops banner carousels from scrolling while the fragment is not visible.
            for (ListRow row : rows) {
                if (row instanceof FeatureBannerRow) {
                    ((FeatureBannerRow) row).setNeedScroll(false);

                }
            }
        } catch (Exception ex) {

        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }



    @Override
    public void onInitRowType(ArrayList<String> excludeRowType) {
        // Registers the simple class names of the row kinds this fragment creates. AdRow also gets
        // "AdRow1" and "AdRow2", matching the "1" and "2" identifiers that addContentRow passes to
        // its two ad rows.
        excludeRowType.add(AdRow.class.getSimpleName());
        excludeRowType.add(AdRow.class.getSimpleName()+1);
        excludeRowType.add(AdRow.class.getSimpleName()+2);

        excludeRowType.add(DummyHeightRow.class.getSimpleName());
        excludeRowType.add(CategoryFeatureBannerRow.class.getSimpleName());

        excludeRowType.add(EditorialGroupHeaderRow.class.getSimpleName());
        excludeRowType.add(EditorialGroup1Row.class.getSimpleName());
        excludeRowType.add(EditorialGroup5Row.class.getSimpleName());
        excludeRowType.add(ProgrammeTwoRow.class.getSimpleName());
        excludeRowType.add(FilterNewRow.class.getSimpleName());
        excludeRowType.add(FilterActionRow.class.getSimpleName());

        excludeRowType.add(EditorialItemType1Row.class.getSimpleName());


    }

    /**
     * The parameter shadows the field. onLoadSuccess passes only the new page, while
     * onConfigurationChanged passes the whole accumulated list.
     */
    public void addSearchRow(ArrayList<EditorialGroupItem> programmeArrayList) {
        try {

            for(EditorialGroupItem item : programmeArrayList){
                // Search results carry poster_ori and title; copying them into the programme
                // fields lets the shared row type display them.
                item.programme_image = item.poster_ori;
                item.programme_name = item.title;
            }
            ArrayList<EditorialGroupItem> temp = new ArrayList<>();
            // Splits items into rows of getColumnNum. For example, 14 items with 4 columns give
            // three full rows and a final row of 2.
            for(EditorialGroupItem item : programmeArrayList) {

                temp.add(item);
                if (temp.size() >= getColumnNum()) {
                    rows.add(new EditorialItemType1Row(getFragmentActivity(), temp, event));
                    temp = new ArrayList<>();
                }
            }

            if(temp.size() < getColumnNum() && temp.size()!= 0){
                rows.add(new EditorialItemType1Row(getFragmentActivity(), temp, event));
            }


            // A page shorter than limit is taken as the last one, which stops _onScroll from
            // requesting more.
            if (programmeArrayList.size() != 0 && programmeArrayList.size() >= limit) {
                needLoadMore = true;
            } else {
                needLoadMore = false;
            }


            isLoading = false;

            // Shown only when the first page is empty and at least two responses have arrived
            // since reload.
            if ((programmeArrayList==null||programmeArrayList.size() == 0) && offset == 0&&apiCalled>=2) {
                Common.showMessageDialog(getFragmentActivity(), TVBConfig.shareInstance().getMessage(TvbMembershipAuthApi.currentLanguage, "TXT_MSG_Filter_No_Result", getString(R.string.TXT_MSG_Filter_No_Result)), null);
            }

        } catch (Exception ex) {

            // A failure while building rows is treated like an empty first page and also stops
            // further paging.
            if(offset==0&&apiCalled>=2) {
                Common.showMessageDialog(getFragmentActivity(), TVBConfig.shareInstance().getMessage(TvbMembershipAuthApi.currentLanguage, "TXT_MSG_Filter_No_Result", getString(R.string.TXT_MSG_Filter_No_Result)), null);
            }

            isLoading = false;
            needLoadMore = false;
            ex.printStackTrace();
        }

        // Earlier spacer rows are stripped and a 60dp one is appended, so the list ends with
        // bottom padding after each page.
        for (int i = 0; i < rows.size(); i++) {
            if(rows.get(i) instanceof DummyHeightRow){
                rows.remove(i);
            }
        }
        rows.add(new DummyHeightRow(App.me, "", App.dpToPx(60)));
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Renders the editorial groups found under "items" in content. Consecutive type-4 groups are
     * merged into one banner group, and each group then becomes header and content rows by its
     * display type. Ad rows are inserted before the groups when rows already exist, and again
     * after the second rendered group.
     */
    public void addContentRow() {
        try {

            if(content.containsKey("items")) {

                String itemsStr = new Gson().toJson(content.get("items"));
                try {

                    // Ad "1" and its spacer are added only when rows already exist, so they never
                    // become the first entries of an empty list.
                    if (rows.size() > 0) {

                        rows.add(new DummyHeightRow(App.me, "", App.dpToPx(8)));
                        rows.add(new AdRow(App.me, getAdUnit("bn"), getAdBundle("bn"), "" + 1, event));
                    }

                    ArrayList<EditorialGroup> groups = new Gson().fromJson(itemsStr, new TypeToken<ArrayList<EditorialGroup>>() {
                    }.getType());

                    EditorialGroup display_4_group = null;
                    ArrayList<EditorialGroup> groups_to_remove = new ArrayList<>();
                    // Merges runs of type-4 groups. Types [4,4,1,4] become [4 with two banners, 1,
                    // 4 with one banner]. The first group of a run holds the banners, and the
                    // later ones are queued for removal so the list is not changed while it is
                    // being indexed.
                    for (int i = 0; i < groups.size(); i++) {

                        EditorialGroup group = groups.get(i);
                        EditorialGroupBannerItem editorialGroupBannerItem = new Gson().fromJson(new Gson().toJson(group), new TypeToken<EditorialGroupBannerItem>() {
                        }.getType());

                        if (group.display_type == 4 && display_4_group != null) {

                            //特大 Banner 若是連續的都放在同一個 group
                            display_4_group.group_items.add(editorialGroupBannerItem);
                            groups_to_remove.add(group);
                            continue;

                        } else if (group.display_type == 4) {
                            display_4_group = group;
                            display_4_group.group_items = new ArrayList<>();
                            display_4_group.group_items.add(editorialGroupBannerItem);
                            continue;
                        } else {
                            // Any other type ends the run, so a later type-4 group starts a new
                            // banner group.
                            display_4_group = null;
                        }
                    }

                    for (EditorialGroup group : groups_to_remove) {
                        groups.remove(group);
                    }

                    int rowCount = 0;
                    for (EditorialGroup group : groups) {

                        try {
                            if (group.display_type == 1) {
                                ArrayList<EditorialGroupItem> programmeItems = new Gson().fromJson(new Gson().toJson(group.editorial_group_items), new TypeToken<ArrayList<EditorialGroupItem>>() {
                                }.getType());
                                boolean needLoadMore = false;
                                // The header's load-more option is offered only for groups with
                                // three or more items.
                                if (programmeItems.size() >= 3) {
                                    needLoadMore = true;
                                }
                                rows.add(new EditorialGroupHeaderRow(App.me, "EditorialGroup", group, group.editorial_group_name, needLoadMore, event));
                                for (EditorialGroupItem item : programmeItems) {
                                    item.programme_image = Common.parsePhotoJson(item.programme_image, "ori");
                                }
                                if (programmeItems != null) {
                                    // The row index passed is the header's position, since the
                                    // header was just added at the end of rows.
                                    rows.add(new EditorialGroup1Row(App.me, group, programmeItems, rows.size() - 1, event));

                                    rowCount++;
                                }
                            }

                            if (group.display_type == 2) {
                            }

                            if (group.display_type == 3) {
                                ArrayList<EditorialGroupEpisodeItem> episodeItems = new Gson().fromJson(new Gson().toJson(group.editorial_group_items), new TypeToken<ArrayList<EditorialGroupEpisodeItem>>() {
                                }.getType());
                                boolean needLoadMore = false;
                                if (episodeItems.size() >= 3) {
                                    needLoadMore = true;
                                }
                                rows.add(new EditorialGroupHeaderRow(App.me, "EpisodeGroup", group, group.editorial_group_name, needLoadMore, event));

                                for (EditorialGroupEpisodeItem item : episodeItems) {
                                    item.programme_image = Common.parsePhotoJson(item.programme_image, "ori");

                                }

                                rows.add(new EditorialGroup3Row(App.me, group, episodeItems, rows.size() - 1, event));
                                rowCount++;
                            }
                            // group_items is set only by the merge step above, so type-4 groups
                            // are checked for it before a banner row is built.
                            if (group.display_type == 4 && group.group_items != null) {
                                rows.add(new EditorialBannerItemRow(App.me, group.group_items, event));
                                rowCount++;
                            }
                        } catch (Exception ex) {

                        }

                        // Checked after every group, so ad "2" follows the second group that
                        // produced rows; groups of type 2 or unknown types do not count.
                        if (rowCount == 2) {
                            rows.add(new DummyHeightRow(App.me, "", App.dpToPx(8)));
                            rows.add(new AdRow(App.me, getAdUnit("bn"), getAdBundle("bn"), "" + 2, event));
                            // Moves past 2 so the second ad is added only once.
                            rowCount++;
                        }

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

        }catch (Exception ex){
            ex.printStackTrace();
        }


        listAdapter.notifyDataSetChanged();

    }


    @Override
    public void onLoadSuccess(final Map json, Map meta) {
        // Counts every response, search or editorial, toward the empty-result check in
        // addSearchRow.
        apiCalled++;
        String objsJson = new Gson().toJson(json.get("content"));

        // In search mode content is a list of items: the page is added to the cache and only the
        // new page is turned into rows. Otherwise content is kept as a map for addContentRow.
        if(isSearch){
            ArrayList<EditorialGroupItem> tempProgrammeArrayList = new Gson().fromJson(objsJson, new TypeToken<ArrayList<EditorialGroupItem>>() {
            }.getType());
            if(tempProgrammeArrayList!=null) {
                programmeArrayList.addAll(tempProgrammeArrayList);
                addSearchRow(tempProgrammeArrayList);
            }
        }else{
            content = new Gson().fromJson(objsJson, new TypeToken<Map>() {
            }.getType());

            if(content!=null){
                addContentRow();
            }
        }
    }

    @Override
    public void _onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(isSearch){
            // Loads the next page only when the last list entry is visible, no request is in
            // flight and the previous page was full. offset goes 0, 12, 24 with the default limit.
            int lastItem = firstVisibleItem + visibleItemCount;

            if (lastItem == totalItemCount) {
                if (!isLoading && needLoadMore) {
                    if (rows.size() > 0) {

                        offset+=limit;
                        isLoading = true;
                        apiPath = ServerLink.SEARCH_BY_KEYWORD+"/"+getFilterString()+"limit="+limit+"&offset="+offset;
                        if(isChannel){
                            apiPath+="&channel="+targetCode;
                        }else if(isCat){
                            apiPath+="&main_cat_id="+targetId;
                        }

                        apiPath= apiPath + "&platform=android&channel=GO";

                        loadFromServer();
                    }
                }

            }
        }
    }

    @Override
    public String getAdUnit(String ZoneSize) {

        // Category takes precedence here, giving BANNER_ADID/cat_<path>/<zone>. A channel gives
        // BANNER_ADID/ch_<path>/<zone>, and neither gives an empty string.
        String adUnit = "";
        if(isCat) {
            adUnit = AdId.BANNER_ADID+"/cat_"+targetPath+"/"+ZoneSize;
        }else if(isChannel) {
            adUnit = AdId.BANNER_ADID+"/ch_"+targetPath+"/"+ZoneSize;
        }


        return adUnit;
    }

    @Override
    public Bundle getAdBundle(String ZoneSize) {
        // Starts from AdRow's default entries for the zone, then adds the target path under
        // "channel" or "category"; channel is checked first here, unlike getAdUnit.
        Bundle bundle = new Bundle();
        AdRow.addDefaultBundle(bundle, ZoneSize);

        if(isChannel) {
            bundle.putString("channel", targetPath);
        }else if(isCat) {
            bundle.putString("category", targetPath);
        }

        return bundle;
    }

    /**
     * Requests editorial banners with the shared server parameters. Success routes through
     * onLoadSuccess like any list page; errors only trigger the no-network check. Exceptions while
     * starting the task are swallowed.
     */
    void getResult(){
        try {
            HashMap<String, String> params = App.me.serverParams();
            if(!isSearch){
                if(isChannel) {
                    params.put("channel", targetPath);
                }else {
                    params.put("category", targetPath);
                }
            }

            // Put after the branch above, so this value replaces any channel set there.
            params.put("channel","GO");
            String url = ServerLink.SERVER_PREFIX+ServerLink.GET_Editorial_Banners;


            stm.startTask(url, params, new TVBServerTaskListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String url) {
                    onLoadSuccess(json,meta);
                }

                @Override
                public void onError(String url, String code, String message) {
                    try {
                        Common.checkAndShowNoNetworkDialog(getActivity());
                    } catch (Exception ex) {

                    }

                }
            });
        }catch (Exception ex){

        }
    }


    /**
     * Joins each selected item's query with a trailing "&" after a leading "?", e.g. queries a=1
     * and b=2 give "?a=1&b=2&", so "limit=..." can be appended directly. HashMap iteration order
     * decides the query order.
     */
    String getFilterString(){
        String result = "?";
        for(Map.Entry<String, FilterItem> entry : selectedItem.entrySet()){
            try {
                String key = entry.getKey();
                FilterItem value = entry.getValue();
                result+=value.item_filter_query+"&";
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        return result;
    }

    @Override
    public void onActivityResult(int aRequestCode, int aResultCode, Intent aData) {
        // Handles only the filter request code with a result of -1, which is Activity.RESULT_OK.
        if (aRequestCode == App.ACT && aResultCode == -1) {
            if (aData.hasExtra("selectedItem")) {

                filted = true;

                // The returned map replaces the current selections entirely rather than being
                // merged into them.
                selectedItem = (HashMap<String, FilterItem>) aData.getSerializableExtra("selectedItem");
                removeFilterMarkedAsAll();
                for(Map.Entry<String, FilterItem> entry : selectedItem.entrySet()) {
                    try {
                        String _key = entry.getKey();
                        FilterItem value = entry.getValue();

                        Log.e("", _key + " = " + value.getClass());
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }

                // If only "all" choices came back, the map is now empty and no reload is started.
                if(selectedItem.size()>0){
                    isSearch = true;
                    apiPath = ServerLink.SEARCH_BY_KEYWORD+"/"+getFilterString()+"limit="+limit+"&offset="+offset;

                    if(isChannel){
                        apiPath+="&channel="+targetCode;
                    }else if(isCat){
                        apiPath+="&main_cat_id="+targetId;
                    }

                    apiPath= apiPath + "&platform=android&channel=GO";
                    toFilterList();
                }

            }
        }
        super.onActivityResult(aRequestCode, aResultCode, aData);
    }


    /**
     * Drops selections whose tracking text is "all" in any case, so those filters add no query.
     * Keys are collected first and removed afterwards, because removing during iteration of a
     * HashMap entry set would throw ConcurrentModificationException.
     */
    void removeFilterMarkedAsAll(){

        ArrayList<FilterItem> filterToRemove = new ArrayList<>();
        ArrayList<String> filterKeyToRemove = new ArrayList<>();
        for(Map.Entry<String, FilterItem> entry : selectedItem.entrySet()) {
            try {
                String _key = entry.getKey();
                FilterItem value = entry.getValue();
                if(value.getTrackingText().equalsIgnoreCase("all")){
                    filterToRemove.add(value);
                    filterKeyToRemove.add(_key);
                }

            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        for(String item : filterKeyToRemove){
            selectedItem.remove(item);
        }

    }



    /**
     * Replaces the list adapter before reloading so rows from the previous filter set are not
     * shown with the new results.
     */
    void toFilterList(){
        reCreateAdpater();
        reload();
    }



    @Override
    public void _onRowBtnClick(View view, ListRow row, Bundle data) {
        Log.e("","_onRowBtnClick");

        String action = data.getString("action");
        // Show and hide only animate the existing filter panel; the views are not rebuilt.
        if(action.equalsIgnoreCase("show")){
            updateFilter(false,true,true);

        }

        if(action.equalsIgnoreCase("hide")){
            updateFilter(false,false,true);

        }

        if(action.equalsIgnoreCase("select")) {
            FilterItem item = (FilterItem) data.get("target");
            String key = data.getString("key");
            Log.e(TAG, "key" + key);
            try {
                // Tracked as a change when the filter already had a selection, otherwise as an
                // addition.
                if(selectedItem.containsKey(key)){
                    TrackingManager.startTrackButtonOther(getFragmentActivity(),"funcCall","chgFilter",key,item.getTrackingText(),"");
                }else{
                    TrackingManager.startTrackButtonOther(getFragmentActivity(),"funcCall","addFilter",key,item.getTrackingText(),"");
                }
            }catch (Exception ex){

            }
            selectedItem.put(key, item);

            filted = true;
            removeFilterMarkedAsAll();
            for(Map.Entry<String, FilterItem> entry : selectedItem.entrySet()) {
                try {
                    String _key = entry.getKey();
                    FilterItem value = entry.getValue();

                    Log.e("", _key + " = " + value.getClass());
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            if(selectedItem.size() > 0){
                isSearch = true;
                apiPath = ServerLink.SEARCH_BY_KEYWORD+"/"+getFilterString()+"limit="+limit+"&offset="+offset;

                if(isChannel){
                    apiPath+="&channel="+targetCode;
                }else if(isCat){
                    apiPath+="&main_cat_id="+targetId;
                }
                apiPath= apiPath + "&platform=android&channel=GO";
                toFilterList();
            }else {
                initDefaultFilter();
                toFilterList();
            }
        }


        // Runs for every action, including show, hide and select, after the fragment's own
        // handling.
        CommonFlow.onRowBtnClick_HomeType2(getFragmentActivity(),view,row,data,targetPath,targetId, isCat,isChannel);


    }


    /**
     * Packs items into rows of numOfTarget, adding a final short row when the count does not
     * divide evenly. For example, 5 items in rows of 2 give [0,1], [2,3], [4]. numOfTarget must be
     * positive, since zero makes the modulo throw ArithmeticException.
     */
    public void bindMultipleTargetInRow(int numOfTarget, ArrayList<?> list, String type) {

        if (list != null) {
            ArrayList<Object> temps = new ArrayList<>();
            int count = 0;

            for (int i = 0; i < list.size(); i++) {

                temps.add(list.get(i));
                if (++count == numOfTarget) {

                    rows.add(getListRow(temps, type));
                    temps = new ArrayList<>();
                    count = 0;
                } else if (list.size() % numOfTarget != 0 && i == list.size() - 1) {
                    rows.add(getListRow(temps, type));
                }
            }
        }
    }

    /**
     * Only the ProgrammeTwoRow type name is recognised; any other name returns null, and
     * bindMultipleTargetInRow would add that null to rows.
     */
    public ListRow getListRow(ArrayList<Object> temps, String type) {
        ListRow listRow = null;
        if (type.equals(ProgrammeTwoRow.class.getSimpleName())) {
            listRow = new ProgrammeTwoRow(temps, event);
        }
        return listRow;
    }

}
