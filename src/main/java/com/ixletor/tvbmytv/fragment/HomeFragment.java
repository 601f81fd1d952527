/*
 * Builds the home screen list from two server requests: feature banners become one scrolling
 * banner row, and editorial groups become header, content, spacer and ad rows appended to the
 * shared rows list. reload empties the rows and puts a fresh adapter on the list before calling
 * the base reload, and onReload resets bannerUpdated and issues both requests. Each success
 * callback appends its own rows, so the order of the two blocks follows the order in which the
 * responses arrive. The parsed responses stay in mpmList and bannerContent, which lets
 * onConfigurationChanged rebuild the list without refetching. bannerUpdated, checked under a lock
 * on bannerContent, keeps editorial rows from being bound twice for one load.
 */
package com.ixletor.tvbmytv.fragment;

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
import com.ixletor.tvbmytv.CommonFlow;
import com.ixletor.tvbmytv.activity.HomeActivity;
import com.ixletor.tvbmytv.app.AdId;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.app.ServerLink;
import com.ixletor.tvbmytv.listrow.AdRow;
import com.ixletor.tvbmytv.listrow.DummyHeightRow;
import com.ixletor.tvbmytv.listrow.EditorialBannerItemRow;
import com.ixletor.tvbmytv.listrow.EditorialGroup1Row;
import com.ixletor.tvbmytv.listrow.EditorialGroup2Row;
import com.ixletor.tvbmytv.listrow.EditorialGroup3Row;
import com.ixletor.tvbmytv.listrow.EditorialGroup5Row;
import com.ixletor.tvbmytv.listrow.EditorialGroupHeaderRow;
import com.ixletor.tvbmytv.listrow.FeatureBannerRow;
import com.ixletor.tvbmytv.listrow.ProgrammeTwoRow;
import com.ixletor.tvbmytv.listrow.SepRow;
import com.ixletor.tvbmytv.manager.gtm.StateManager;
import com.ixletor.tvbmytv.model.EditorialGroup;
import com.ixletor.tvbmytv.model.EditorialGroupBannerItem;
import com.ixletor.tvbmytv.model.EditorialGroupEpisodeItem;
import com.ixletor.tvbmytv.model.EditorialGroupItem;
import com.ixletor.tvbmytv.model.Webmpm;
import com.ixletor.tvbmytv.network.TVBServerTaskListener;
import com.ixletor.tvbmytv.widget.HomeShortcutManager;
import com.ixletor.tvbmytv.widget.TrackingManager;
import com.garmerel.androidbase.widget.list.ListRow;
import com.garmerel.androidbase.widget.list.ListRowAdapter;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomeFragment extends TVBListFragment {
    /**
     * Static, so one value is shared by every instance and outlives a single fragment; onResume
     * sets it to false.
     */
    public static boolean isFirst = true;
    /**
     * Raw map read from the content object of the editorial banner response. It is null until that
     * response succeeds, is cleared by reload, and doubles as the lock object for binding.
     */
    Map bannerContent;
    /**
     * Set by initView; the header view is where the watch-resume view is bound and hidden.
     */
    View layout_home_footer, layout_home_header;

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Cleared so the cached editorial content can be bound again into the rebuilt list.
        bannerUpdated = false;
        // Nothing is rebuilt if no rows were ever bound.
        if (rows.size() > 0) {
            // Editorial rows are released while they are still reachable, before the list drops
            // them.
            release();
            rows.clear();
            listAdapter.notifyDataSetChanged();
            // Deferred to a later message on the main looper; a fresh adapter is then put over the
            // same, now empty, rows list.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (listAdapter != null) {
                        listAdapter.notifyDataSetInvalidated();
                    }
                    listAdapter = null;
                    listAdapter = new ListRowAdapter(listView, rows, event, rowTypeList);
                    listAdapter.setIsReuse(false);
                    listView.setAdapter(listAdapter);
                    // Rebinds from cached data in a fixed order, feature banner first and
                    // editorial rows second, whatever order the network responses had.
                    if (mpmList != null) {
                        bindMPM();
                    }
                    if (bannerContent != null) {
                        synchronized (bannerContent) {
                            // The flag is checked inside the lock so only one of this path and the
                            // getBanner callback binds the content for a given reset.
                            if (bannerContent != null && bannerUpdated == false) {
                                bindBannerData();
                            }
                            bannerUpdated = true;
                        }
                    }
                }
            });
        }
    }

    /**
     * True once editorial rows have been bound for the current load; onReload and
     * onConfigurationChanged set it back to false.
     */
    boolean bannerUpdated = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        // Sets the tracking path and starts a page-view track for the screen name on every view
        // creation.
        StateManager.setPath("home");
        TrackingManager.startTrackPV(getActivity(), StateManager.getScreenName());
        // layoutRes, apiPath and the list-reuse flag are assigned before super.onCreateView;
        // initView reads rootView, so it follows that call.
        layoutRes = App.isTablet ? R.layout.fragment_home_tablet : R.layout.fragment_home;
        apiPath = "";
        setIsListReuse(false);
        // A retained instance keeps mpmList and bannerContent across configuration changes, which
        // is what the rebuild in onConfigurationChanged relies on.
        setRetainInstance(true);
        super.onCreateView(inflater, container, state);
        initView();
        setRight(R.drawable.as_btn_header_drama, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches HomeActivity to fragment index 1; when hosted by another activity the
                // click does nothing.
                if (getActivity() instanceof HomeActivity) {
                    ((HomeActivity) getActivity()).changeFragment(1);
                }
            }
        });
        // Each view creation starts a full reload with a new adapter.
        reload();
        return rootView;
    }

    @Override
    public void onDetach() {
        // Rows are released and the adapter detached so the list view no longer refers to them.
        release();
        listAdapter = null;
        listView.setAdapter(null);
        super.onDetach();
        System.gc();
    }

    @Override
    public void onPrepareParams(HashMap<String, String> params) {
        super.onPrepareParams(params);
    }

    @Override
    public void reload() {
        // With the content cleared, a configuration change before the new response arrives binds
        // no editorial rows.
        bannerContent = null;
        release();
        rows.clear();
        if (listAdapter != null) {
            listAdapter.notifyDataSetInvalidated();
        }
        listAdapter = null;
        // The new adapter wraps the same rows list object, so later rows.add calls followed by
        // notifyDataSetChanged update it.
        listAdapter = new ListRowAdapter(listView, rows, event, rowTypeList);
        listAdapter.setIsReuse(false);
        listView.setAdapter(listAdapter);
        super.reload();
    }

    /**
     * Number of type 5 groups placed in one EditorialGroup5Row: 2 on tablets in either
     * orientation, 1 on phones.
     */
    public int getNumOfType5Row() {
        return App.isTablet ? (App.me.isPortrait() ? 2 : 2) : 1;
    }

    @Override
    public void onReload() {
        bannerUpdated = false;
        // Both requests start together; their callbacks may complete in either order.
        getMPM();
        getBanner();
    }

    public void initView() {
        // The shortcut manager is built against the root view for its side effects; the instance
        // is not kept.
        new HomeShortcutManager(getFragmentActivity(), rootView, 0);
        layout_home_footer = rootView.findViewById(R.id.layout_home_footer);
        layout_home_header = rootView.findViewById(R.id.layout_home_header);
    }

    @Override
    public void _onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int lastInScreen = firstVisibleItem + visibleItemCount;
        if (rows.size() < 2) {
            return;
        }
    }

    @Override
    public void onResume() {
        StateManager.setPath("home");
        // The watch-resume view is bound again only when the activity comes back from the
        // background.
        if (getFragmentActivity().isFromBg) {
            getFragmentActivity().isWatchResumeShow = Common.bindWatchResume(getActivity(), layout_home_header);
        }
        try {

            // Restarts scrolling of any feature banner rows, which onPause stops.
            for (ListRow listRow : rows) {
                if (listRow instanceof FeatureBannerRow) {
                    ((FeatureBannerRow) listRow).setNeedScroll(true);
                    ((FeatureBannerRow) listRow).startScroll();
                }
            }

            // Both branches leave isFirst false after any resume.
            if (!getFragmentActivity().isFromBg && !App.me.isSplashAdShown) {
                isFirst = false;
            } else {
                if (isFirst) {
                    isFirst = false;
                }
            }


        } catch (Exception e) {

        }
        super.onResume();
    }

    @Override
    public void onPause() {
        try {
            // Stops auto-scrolling so banner rows do not scroll while the fragment is paused.
            for (ListRow listRow : rows) {
                if (listRow instanceof FeatureBannerRow) {
                    ((FeatureBannerRow) listRow).setNeedScroll(false);
                }
            }
            // The watch-resume view is left in place while the splash ad flag is set.
            if (!App.me.isSplashAdShown) {
                Common.hideWatchResume(getActivity(), layout_home_header);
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
     * Registers the row type names for the adapter; every row class that bindMPM, bindBannerData
     * and checkAndAddAdrow add is among them.
     */
    @Override
    public void onInitRowType(ArrayList<String> arrayList) {
        // AdRow is registered four times, under its plain name and with the suffixes 1, 2 and 3.
        arrayList.add(AdRow.class.getSimpleName());
        arrayList.add(AdRow.class.getSimpleName() + "1");
        arrayList.add(AdRow.class.getSimpleName() + "2");
        arrayList.add(AdRow.class.getSimpleName() + "3");
        arrayList.add(FeatureBannerRow.class.getSimpleName());
        arrayList.add(com.ixletor.tvbmytv.listrow.DummyHeightRow.class.getSimpleName());
        arrayList.add(EditorialGroupHeaderRow.class.getSimpleName());
        arrayList.add(EditorialGroup1Row.class.getSimpleName());
        arrayList.add(EditorialGroup5Row.class.getSimpleName());
        arrayList.add(EditorialGroup2Row.class.getSimpleName());
        arrayList.add(EditorialGroup3Row.class.getSimpleName());
        arrayList.add(EditorialBannerItemRow.class.getSimpleName());
        arrayList.add(SepRow.class.getSimpleName());
        arrayList.add(ProgrammeTwoRow.class.getSimpleName());
    }


    @Override
    public void onLoadSuccess(Map map, Map map1) {

    }

    /**
     * Frees the editorial and banner-item rows; must run before rows is cleared, since afterwards
     * they can no longer be reached here.
     */
    void release() {
        for (ListRow listRow : rows) {
            if (listRow instanceof EditorialGroup1Row) {
                ((EditorialGroup1Row) listRow).release();
            }
            if (listRow instanceof EditorialGroup2Row) {
                ((EditorialGroup2Row) listRow).release();
            }
            if (listRow instanceof EditorialGroup3Row) {
                ((EditorialGroup3Row) listRow).release();
            }
            if (listRow instanceof EditorialBannerItemRow) {
                ((EditorialBannerItemRow) listRow).release();
            }
        }
    }

    void getBanner() {
        HashMap<String, String> params = App.me.serverParams();
        // Both requests send the same fixed channel value along with the shared server parameters.
        params.put("channel", "gotv");
        // Without a task manager no request is made and the refresh indicator is not touched.
        if (stm != null) {
            stm.startTask(ServerLink.SERVER_PREFIX + ServerLink.GET_Editorial_Banners, params, new TVBServerTaskListener() {
                @Override
                public void onStart() {
                    if (swipeLayout != null)
                        swipeLayout.setRefreshing(true);

                    Log.e("", "::::::: getBanner");
                }

                @Override
                public void onSuccess(String result) {
                    Log.e("", "::::::: getBanner onSuccess");
                    if (swipeLayout != null) {
                        swipeLayout.setRefreshing(false);
                    }
                    // The content entry of the listener's parsed json is serialized back to text
                    // and read again as a raw Map.
                    String json = new Gson().toJson(this.json.get("content"));
                    bannerContent = new Gson().fromJson(json, new TypeToken<Map>() {
                    }.getType());
                    // The first binding for a load wins; later arrivals only keep the flag set.
                    if (bannerContent != null) {
                        synchronized (bannerContent) {
                            if (bannerContent != null && bannerUpdated == false) {
                                bindBannerData();
                            }
                            bannerUpdated = true;
                        }
                    }
                }

                @Override
                public void onError(String result, String errorCode, String errorMessage) {
                }
            });
        }
    }

    /**
     * Feature banner entries from the last successful response, kept for rebinding after a
     * configuration change.
     */
    ArrayList<Webmpm> mpmList;

    void getMPM() {
        HashMap<String, String> params = App.me.serverParams();
        params.put("channel", "gotv");
        if (stm != null) {
            stm.startTask(ServerLink.SERVER_PREFIX + ServerLink.GET_Feature_Banners, params, new TVBServerTaskListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String result) {
                    // The content entry is expected to be an array of Webmpm objects and goes
                    // through the same JSON round trip.
                    String json = new Gson().toJson(this.json.get("content"));
                    mpmList = new Gson().fromJson(json, new TypeToken<ArrayList<Webmpm>>() {
                    }.getType());
                    // bindMPM is called even if parsing produced null, and always appends one row.
                    bindMPM();
                }

                @Override
                public void onError(String result, String errorCode, String errorMessage) {
                    try {
                        // Wrapped because the dialog needs the activity, which may be gone by the
                        // time the error arrives.
                        Common.checkAndShowNoNetworkDialog(getActivity());
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    /**
     * Appends rather than inserts, so if the editorial response arrived first the banner row ends
     * up below those rows.
     */
    void bindMPM() {
        FeatureBannerRow row = new FeatureBannerRow(mpmList, event);
        row.setNeedScroll(true);
        rows.add(row);
        listAdapter.notifyDataSetChanged();
    }

    void bindBannerData() {
        if (bannerContent != null) {
            try {
                Log.e("", "::::::: getBanner bindBannerData");
                // run() is called directly, so the body executes synchronously on the calling
                // thread; only the list notifications are posted to the UI thread.
                new Thread() {
                    @Override
                    public void run() {
                        // Without an items key only the trailing spacer row is added.
                        if (bannerContent.containsKey("items")) {
                            String subJson = new Gson().toJson(bannerContent.get("items"));
                            try {
                                // Ad slot 1 is added only when rows already precede the editorial
                                // content, such as a feature banner row.
                                if (rows.size() > 0) {
                                    rows.add(new AdRow(App.me, AdId.BANNER_ADID + "/home/bn", "1", event));
                                }
                                ArrayList<EditorialGroup> groups = new Gson().fromJson(subJson, new TypeToken<ArrayList<EditorialGroup>>() {
                                }.getType());
                                // consecutive type 4 groups are merged into the banner items of the first one
                                ArrayList<EditorialGroup> groups1 = new ArrayList<EditorialGroup>();
                                EditorialGroup group4 = null;
                                for (int i = 0; i < groups.size(); i++) {
                                    EditorialGroup editorialGroup = groups.get(i);
                                    // Each group is also converted, through a JSON round trip,
                                    // into a banner item so type 4 groups can be gathered as
                                    // items.
                                    EditorialGroupBannerItem editorialGroupItem = new Gson().fromJson(new Gson().toJson(editorialGroup), new TypeToken<EditorialGroupBannerItem>() {
                                    }.getType());
                                    // Example with display types 4, 4, 5, 4: the first group gets
                                    // items from groups 0 and 1, group 1 is queued for removal,
                                    // the type 5 ends the run, and group 3 starts a new list
                                    // holding only itself.
                                    if (editorialGroup.display_type == 4 && group4 != null) {
                                        group4.group_items.add(editorialGroupItem);
                                        groups1.add(editorialGroup);
                                    } else if (editorialGroup.display_type == 4) {
                                        group4 = editorialGroup;
                                        group4.group_items = new ArrayList<EditorialGroupBannerItem>();
                                        group4.group_items.add(editorialGroupItem);
                                    } else {
                                        group4 = null;
                                    }
                                }
                                // Removal happens after the indexed loop so the indices it walks
                                // stay valid.
                                for (EditorialGroup group : groups1) {
                                    groups.remove(group);
                                }
                                // Counts content rows of every type, not just type 5; header rows
                                // are not counted. The count decides where ad slots 2 and 3 go.
                                int row5Count = 0;
                                ArrayList<EditorialGroup> row5s = new ArrayList<EditorialGroup>();
                                for (EditorialGroup group : groups) {
                                    try {
                                        // A pending batch of type 5 groups is flushed as its own
                                        // row when a different type arrives, so
                                        // type 5 groups are only grouped when they are adjacent.
                                        if (row5s.size() > 0 && group.display_type != 5) {
                                            rows.add(new EditorialGroup5Row(App.me, row5s, event));
                                            row5s = new ArrayList<EditorialGroup>();
                                            // The flushed row counts at once, so an ad can follow
                                            // it before this group's own rows are added.
                                            row5Count++;
                                            checkAndAddAdrow(row5Count);
                                        }
                                        if (group.display_type == 1) {
                                            ArrayList<EditorialGroupItem> list1 = new Gson().fromJson(new Gson().toJson(group.editorial_group_items), new TypeToken<ArrayList<EditorialGroupItem>>() {
                                            }.getType());
                                            boolean needLoadmore1 = false;
                                            // The header offers load more when the group has at
                                            // least three items.
                                            if (list1.size() >= 3) {
                                                needLoadmore1 = true;
                                            }
                                            // The header goes in first, so rows.size() - 1 passed
                                            // to the content row is the header's index.
                                            rows.add(new EditorialGroupHeaderRow(App.me, "EditorialGroup", group, group.editorial_group_name, needLoadmore1, event));
                                            boolean needShowViewed1 = false;
                                            // Viewed markers are shown only when the label
                                            // contains "autowhot".
                                            if (group.editorial_label != null && group.editorial_label.contains("autowhot")) {
                                                needShowViewed1 = true;
                                            }
                                            for (EditorialGroupItem item : list1) {
                                                item.programme_image = Common.parsePhotoJson(item.programme_image, "200");
                                                item.isShowViewed = needShowViewed1;
                                            }
                                            if (list1 != null) {
                                                EditorialGroup1Row row = new EditorialGroup1Row(App.me, group, list1, rows.size() - 1, event);
                                                // The content row is capped at 20 items.
                                                row.setMaxSize(20);
                                                rows.add(row);
                                                row5Count++;
                                            }
                                        }
                                        if (group.display_type == 2) {
                                            ArrayList<EditorialGroupEpisodeItem> list2 = new Gson().fromJson(new Gson().toJson(group.editorial_group_items), new TypeToken<ArrayList<EditorialGroupEpisodeItem>>() {
                                            }.getType());
                                            boolean needLoadmore2 = false;
                                            if (list2.size() >= 3) {
                                                needLoadmore2 = true;
                                            }
                                            rows.add(new EditorialGroupHeaderRow(App.me, "EditorialGroup", group, group.editorial_group_name, needLoadmore2, event));
                                            boolean needShowViewed2 = false;
                                            if (group.editorial_label != null && group.editorial_label.contains("autowhot")) {
                                                needShowViewed2 = true;
                                            }
                                            for (EditorialGroupEpisodeItem item : list2) {
                                                item.programme_image = Common.parsePhotoJson(item.programme_image, "200");
                                                // Episode groups also get a video image, parsed with
                                                // the "ori" size instead of "200".
                                                item.video_image = Common.parsePhotoJson(item.video_image, "ori");
                                                item.isShowViewed = needShowViewed2;
                                            }
                                            if (list2 != null) {
                                                EditorialGroup2Row row = new EditorialGroup2Row(App.me, list2, group, rows.size() - 1, event);
                                                rows.add(row);
                                                row5Count++;
                                            }
                                        }
                                        if (group.display_type == 3) {
                                            ArrayList<EditorialGroupEpisodeItem> list3 = new Gson().fromJson(new Gson().toJson(group.editorial_group_items), new TypeToken<ArrayList<EditorialGroupEpisodeItem>>() {
                                            }.getType());
                                            boolean needLoadmore3 = false;
                                            if (list3.size() >= 3) {
                                                needLoadmore3 = true;
                                            }
                                            // Type 3 headers use the "EpisodeGroup" label and
                                            // their items get no viewed marker.
                                            rows.add(new EditorialGroupHeaderRow(App.me, "EpisodeGroup", group, group.editorial_group_name, needLoadmore3, event));
                                            for (EditorialGroupEpisodeItem item : list3) {
                                                item.programme_image = Common.parsePhotoJson(item.programme_image, "200");
                                            }
                                            EditorialGroup3Row row = new EditorialGroup3Row(App.me, group, list3, rows.size() - 1, event);
                                            rows.add(row);
                                            row5Count++;
                                        }
                                        if (group.display_type == 4) {
                                            // group_items is filled in by the merge loop for the
                                            // type 4 group heading each run, and the merged items
                                            // become one row.
                                            if (group.group_items != null) {
                                                rows.add(new EditorialBannerItemRow(App.me, group.group_items, event));
                                                row5Count++;
                                            }
                                        }
                                        if (group.display_type == 5) {
                                            row5s.add(group);
                                            // On phones the threshold of 1 makes each type 5 group
                                            // its own row; on tablets pairs are formed and an odd
                                            // one waits for a flush.
                                            if (row5s.size() >= getNumOfType5Row()) {
                                                rows.add(new EditorialGroup5Row(App.me, row5s, event));
                                                row5s = new ArrayList<EditorialGroup>();
                                                row5Count++;
                                            }
                                        }
                                    } catch (Exception e) {

                                    }
                                    // Runs after every group even when the count did not change;
                                    // the AdRow check in checkAndAddAdrow keeps that from adding a
                                    // second ad.
                                    checkAndAddAdrow(row5Count);
                                    if (getFragmentActivity() != null) {
                                        // The list is notified after each group, so rows can show
                                        // up one group at a time.
                                        getFragmentActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    Log.e("", "::::::: getBanner bindBannerData progress notification");
                                                    listAdapter.notifyDataSetChanged();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                }
                                // Flushes a trailing type 5 batch; no ad check follows this flush,
                                // so a count reaching 2 or 4 here adds no ad.
                                if (row5s.size() > 0) {
                                    rows.add(new EditorialGroup5Row(App.me, row5s, event));
                                    row5s = new ArrayList<EditorialGroup>();
                                    row5Count++;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs whether or not items existed: a 44 dp spacer ends the list and the
                        // watch-resume view is bound if not already shown.
                        if (getFragmentActivity() != null) {
                            getFragmentActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Log.e("", "::::::: getBanner bindBannerData notification");
                                        rows.add(new com.ixletor.tvbmytv.listrow.DummyHeightRow(App.me, "", App.dpToPx(44)));
                                        listAdapter.notifyDataSetChanged();
                                        if (!getFragmentActivity().isWatchResumeShow)
                                            getFragmentActivity().isWatchResumeShow = Common.bindWatchResume(getActivity(), layout_home_header);
                                    } catch (Exception e) {

                                    }
                                }
                            });
                        }
                    }
                }.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds an 8 dp spacer and an ad row when the content-row count is exactly 2 (slot 2) or 4
     * (slot 3). Example on a phone with display types 1, 2, 3: the count goes 1, 2, 3, so slot 2
     * lands after the type 2 row.
     */
    void checkAndAddAdrow(int row5Count) {
        if (row5Count == 2) {
            // If the last row is already an ad, repeated calls with the same count add nothing.
            if (!(rows.get(rows.size() - 1) instanceof AdRow)) {
                rows.add(new DummyHeightRow(App.me, "", App.dpToPx(8)));
                rows.add(new AdRow(App.me, AdId.BANNER_ADID + "/home/bn", "2", event));
            }
        }
        if (row5Count == 4) {
            if (!(rows.get(rows.size() - 1) instanceof AdRow)) {
                rows.add(new DummyHeightRow(App.me, "", App.dpToPx(8)));
                rows.add(new AdRow(App.me, AdId.BANNER_ADID + "/home/bn", "3", event));
            }
        }
    }

    @Override
    public void _onRowBtnClick(View view, ListRow listRow, Bundle dataView) {
        // Row button clicks are handled by the shared home-type flow with this fragment's
        // activity.
        CommonFlow.onRowBtnClick_HomeType(getFragmentActivity(), view, listRow, dataView);
    }

    @Override
    public String getAdUnit(String name) {
        // For example, the name "bn" gives the same unit that the ad rows built here use.
        return AdId.BANNER_ADID + "/home/" + name;
    }

    @Override
    public Bundle getAdBundle(String name) {
        Bundle bundle = new Bundle();
        // The bundle holds only the default ad parameters for the given name.
        AdRow.addDefaultBundle(bundle, name);
        return bundle;
    }
}
