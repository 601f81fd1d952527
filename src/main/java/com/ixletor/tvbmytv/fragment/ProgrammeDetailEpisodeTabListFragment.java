/*
 * Builds the scrolling list under the episode player: a title row, a tab strip, an ad banner and
 * the rows of whichever tab is selected (catch-up or VOD episodes, storyline, trailer,
 * recommendations or short-clip groups). onCreateView points apiPath at the video-data endpoint
 * and reloads. onLoadSuccess stores the first video on ProgrammeDetailEpisodeActivity and then
 * fetches programme detail, which starts the per-tab requests. Those responses are parsed on a
 * worker thread and written into lists on the activity, which the player fragment and the sub-list
 * fragment also read. Each result calls bindVideoInfo to rebuild the rows. Clicks on the inline
 * TabRow or the floating TabManager change curtab and rebuild only the rows below the header.
 */
package com.ixletor.tvbmytv.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.ixletor.tvbmytv.Common;
import com.ixletor.tvbmytv.activity.ProgrammeDetailActivity;
import com.ixletor.tvbmytv.activity.ProgrammeDetailEpisodeActivity;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.app.ServerLink;
import com.ixletor.tvbmytv.listrow.AdRow;
import com.ixletor.tvbmytv.listrow.DummyHeightRow;
import com.ixletor.tvbmytv.listrow.EditorialItemType1Row;
import com.ixletor.tvbmytv.listrow.ProgrammeClipRow;
import com.ixletor.tvbmytv.listrow.ProgrammeEpisodeCatchupRow;
import com.ixletor.tvbmytv.listrow.ProgrammeEpisodeHeaderRow;
import com.ixletor.tvbmytv.listrow.ProgrammeEpisodeRow;
import com.ixletor.tvbmytv.listrow.ProgrammeEpisodeStoryLineRow;
import com.ixletor.tvbmytv.listrow.TabRow;
import com.ixletor.tvbmytv.listrow.TextRow;
import com.ixletor.tvbmytv.manager.gtm.StateManager;
import com.ixletor.tvbmytv.model.EditorialGroupItem;
import com.ixletor.tvbmytv.model.ProgrammeItem;
import com.ixletor.tvbmytv.model.ProgrammeVideo;
import com.ixletor.tvbmytv.model.ProgrammeVideoGroup;
import com.ixletor.tvbmytv.model.ProgrammeiInfo;
import com.ixletor.tvbmytv.network.TVBServerTaskListener;
import com.ixletor.tvbmytv.util.UtilLang;
import com.ixletor.tvbmytv.widget.DummyRow;
import com.ixletor.tvbmytv.widget.ProgrammeiInfoLayoutManager;
import com.ixletor.tvbmytv.widget.TabManager;
import com.ixletor.tvbmytv.widget.TrackingManager;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ProgrammeDetailEpisodeTabListFragment extends TVBListFragment {

    /**
     * Internal tab keys kept in item_type and matched in updateList; the labels users see come
     * from string resources in bindTabs.
     */
    public static final String TAB_CATCHUP = "catup_up";
    public static final String TAB_VOD = "vod";
    public static final String TAB_RECOMMENDATION = "recommend";
    public static final String TAB_STORYLINE = "story_line";
    public static final String TAB_IINFO = "i-info";
    public static final String TAB_PREVIEW = "preview";

    /**
     * Indicator row placed right under the tab strip and moved to the selected tab by animateTo.
     */
    DummyRow listAnimatedTabIndicator;
    TabRow tabRow;
    /**
     * Filled by getProgrammeInfo and turned into clickable entries by initInfo; empty until that
     * request succeeds.
     */
    ArrayList<ProgrammeiInfo> programmeInfo = new ArrayList<ProgrammeiInfo>();

    /**
     * Key of the tab shown last. bindTabs uses it to pick the same tab again after a rebuild, and
     * it can also be set to a clip group title.
     */
    public String selectedTab = "";
    public int mode = 1;

    boolean isLoadingMore = false;
    /**
     * Floating copy of the tab strip that _onScroll shows once the inline strip has scrolled away;
     * it is created once and re-initialised on later rebuilds.
     */
    TabManager tabManager;
    /**
     * Index into item_type (and the matching tabList) of the selected tab.
     */
    int curtab = 0;
    /**
     * item_type and item_id are parallel to the tab labels, so position n in each list describes
     * tab n; bindTabs clears and refills all of them together.
     */
    public ArrayList<String> item_type = new ArrayList<>();
    public ArrayList<String> item_id = new ArrayList<>();
    View layout_info, layout_story, layout_episode_show_all;
    /**
     * Banner kept across rebuilds so the ad is not reloaded on every tab switch; it is destroyed
     * only when bindVideoInfo is called with true.
     */
    AdRow adRow;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //user changed layout, re init tabs
        if (App.isTablet) {
            // On tablets the videos per row and the tab widths depend on orientation, so the tab
            // selection resets to the first tab and every row is rebuilt with a fresh ad.
            curtab = 0;
            rows.clear();
            bindVideoInfo(true);
        }
        super.onConfigurationChanged(newConfig);
    }


    public ProgrammeDetailEpisodeTabListFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        needPullToRefresh = false;
        isFirstLoad = true;
        // targetId has to be on the activity before apiPath is built from it two lines below.
        getEpisodeActivity().targetId = getFragmentActivity().getIntent().getStringExtra("targetId");
        layoutRes = R.layout.fragment_programme_detail_episode_list;
        apiPath = ServerLink.GET_VIDEO_DATA + getEpisodeActivity().targetId;
        // The base call comes before initView and the return, both of which read rootView.
        super.onCreateView(inflater, container, savedInstanceState);

        // May be replaced by the episode_id from the video data in onLoadSuccess.
        getEpisodeActivity().episodeId = getActivity().getIntent().getStringExtra("episodeId");
        initView();
        // Starts the request to apiPath; the response arrives in onLoadSuccess.
        reload();
        return rootView;
    }


    /**
     * Casts the host activity; this fragment only works inside ProgrammeDetailEpisodeActivity,
     * where the shared video lists, ids and flags live.
     */
    ProgrammeDetailEpisodeActivity getEpisodeActivity() {

        return (ProgrammeDetailEpisodeActivity) getActivity();
    }


    /**
     * The player fragment reached through the activity; its isChangeVideo, nextVideo and
     * pooledStatus fields are read and set from here.
     */
    ProgrammeDetailEpisodePlayerFragment getPlayerFragment() {

        return getEpisodeActivity().programmeDetailEpisodePlayerFragment;
    }

    public int getNumOfVideoRow() {
        // 1 on phones; on tablets 2 in portrait, 3 in landscape
        if (App.isTablet) {
            return App.me.isPortrait() ? 2 : 3;
        }
        return 1;
    }

    /**
     * Recommendation cards per row in addRelatedTabItem: 4 on tablets and 2 on phones.
     */
    public int getRecommendRow() {
        return App.isTablet ? 4 : 2;
    }


    @Override
    public void onPrepareParams(HashMap<String, String> params) {
        super.onPrepareParams(params);
    }


    @Override
    public void _onRowBtnClick(View button, ListRow row, Bundle bundle) {
        super._onRowBtnClick(button, row, bundle);
        // A tap on the inline tab strip keeps the header rows, swaps the content below them and
        // syncs both tab bars to the new index.
        if (row instanceof TabRow) {
            curtab = bundle.getInt("curTab");
            tabManager.update(curtab);
            removeTabItem();
            addTabItem();
            listAdapter.notifyDataSetChanged();
            if (tabRow != null) {
                tabRow.animateTo(curtab);
            }
        }


        String action = bundle.getString("action");
        if (action != null) {

            // Each action is handled independently of the TabRow branch above; a bundle with no
            // "action" only switches tabs.
            if (action.equalsIgnoreCase("selectVOD")) {
                changeVideo((ArrayList<ProgrammeVideo>) bundle.getSerializable("target"));
            } else if (action.equalsIgnoreCase("goEditorialItem")) {
                // Opens the programme page for the tapped recommendation and finishes this screen,
                // so Back does not return to this episode.
                TrackingManager.startTrackButton(getFragmentActivity(), "prog", "epi", "", (String) bundle.get("targetId"));
                Intent intent = new Intent(getFragmentActivity(), ProgrammeDetailActivity.class);
                intent.putExtra("targetId", (String) bundle.get("targetId"));
                getFragmentActivity().startActivity(intent);
                getFragmentActivity().finish();
            } else if (action.equalsIgnoreCase("goEpisodeItem")) {

                Intent intent = new Intent(getFragmentActivity(), ProgrammeDetailEpisodeActivity.class);
                // Non-trailer episodes replace the current video in place unless the activity
                // reports a short clip after targetId is updated; short clips and trailers
                // relaunch this activity with the new targetId.
                if (bundle.getBoolean("isTrailer") == false) {
                    getEpisodeActivity().targetId = (String) bundle.get("targetId");

                    // Checked after targetId changes, so the answer refers to the newly tapped
                    // item.
                    if (getEpisodeActivity().isShortClip()) {
                        intent.putExtra("targetId", (String) bundle.get("targetId"));
                        getFragmentActivity().startActivity(intent);
                        getFragmentActivity().finish();
                    } else {
                        getEpisodeActivity().curVideo = (ArrayList<ProgrammeVideo>) bundle.getSerializable("target");
                        changeVideo(getEpisodeActivity().curVideo);
                        // true so the ad row is recreated for the new episode.
                        bindVideoInfo(true);
                    }
                } else {
                    intent.putExtra("targetId", (String) bundle.get("targetId"));
                    getFragmentActivity().startActivity(intent);
                    getFragmentActivity().finish();
                }

            }
        }

    }


    @Override
    public void _onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (tabManager != null) {
            // The floating tabs appear once the first visible row index is 2 or more, which is
            // when the inline tab strip has started to scroll off the top.
            if (firstVisibleItem >= 2) {
                tabManager.show();
            } else {
                tabManager.hide();
            }

            if (rows.size() >= 1) {
                int lastVisibleItem = firstVisibleItem + visibleItemCount;
            }

        }
    }


    @Override
    public void onInitRowType(ArrayList<String> typeList) {
        // Every row class this fragment places in rows has an entry here, plus a second AdRow name
        // with a "1" suffix.
        typeList.add(AdRow.class.getSimpleName());
        typeList.add(AdRow.class.getSimpleName() + "1");
        typeList.add(ProgrammeEpisodeHeaderRow.class.getSimpleName());
        typeList.add(TextRow.class.getSimpleName());
        typeList.add(ProgrammeEpisodeCatchupRow.class.getSimpleName());
        typeList.add(EditorialItemType1Row.class.getSimpleName());
        typeList.add(ProgrammeClipRow.class.getSimpleName());
        typeList.add(DummyHeightRow.class.getSimpleName());
        typeList.add(TabRow.class.getSimpleName());
        typeList.add(DummyRow.class.getSimpleName());
        typeList.add(ProgrammeEpisodeRow.class.getSimpleName());
        typeList.add(ProgrammeEpisodeStoryLineRow.class.getSimpleName());
    }


    @Override
    public void reload() {
        super.reload();

    }

    /**
     * All three slide-up panels start pushed down by the screen height minus 200dp, set with
     * duration 0 so the move is instant; the interpolator takes effect only on the later animated
     * moves.
     */
    public void initView() {
        layout_episode_show_all = rootView.findViewById(R.id.layout_episode_show_all);
        ViewPropertyAnimator.animate(layout_episode_show_all).setDuration(0).translationY(
                App.screenHeight() - App.dpToPx(200)).setInterpolator(new OvershootInterpolator(0.5f));
        layout_story = rootView.findViewById(R.id.layout_storyline);
        ViewPropertyAnimator.animate(layout_story).setDuration(0).translationY(
                App.screenHeight() - App.dpToPx(200)).setInterpolator(new OvershootInterpolator(0.5f));
        layout_info = rootView.findViewById(R.id.layout_info);
        ViewPropertyAnimator.animate(layout_info).setDuration(0).translationY(
                App.screenHeight() - App.dpToPx(200)).setInterpolator(new OvershootInterpolator(0.5f));
        // Each hide button removes the dimming cover and slides its panel back to the same offset
        // over 300ms, with a slight overshoot.
        View text_hide_episode = rootView.findViewById(R.id.text_hide_episode);
        text_hide_episode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.layout_cover).setVisibility(View.GONE);
                ViewPropertyAnimator.animate(layout_episode_show_all).setDuration(300).translationY(
                        App.screenHeight() - App.dpToPx(200)).setInterpolator(new OvershootInterpolator(0.5f));
            }
        });
        View text_hide_story = rootView.findViewById(R.id.text_hide_story);
        text_hide_story.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.layout_cover).setVisibility(View.GONE);
                ViewPropertyAnimator.animate(layout_story).setDuration(300).translationY(
                        App.screenHeight() - App.dpToPx(200)).setInterpolator(new OvershootInterpolator(0.5f));
            }
        });
        View text_hide_info = rootView.findViewById(R.id.text_hide_info);
        text_hide_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.layout_cover).setVisibility(View.GONE);
                ViewPropertyAnimator.animate(layout_info).setDuration(300).translationY(
                        App.screenHeight() - App.dpToPx(200)).setInterpolator(new OvershootInterpolator(0.5f));
            }
        });
    }

    ProgrammeiInfoLayoutManager programmeiInfoLayoutManager;

    /**
     * Builds three parallel lists (label, raw item map, owning ProgrammeiInfo) so that the click
     * position reported by the layout manager indexes all three consistently. Items of any type
     * other than address, song or recipe are skipped.
     */
    public void initInfo() {
        programmeiInfoLayoutManager = new ProgrammeiInfoLayoutManager(rootView.findViewById(R.id.layout_iinfo));
        final ArrayList<String> infosStr = new ArrayList<>();
        final ArrayList<Map<String, String>> items = new ArrayList<>();
        final ArrayList<ProgrammeiInfo> _programmInfos = new ArrayList<>();
        for (ProgrammeiInfo info : programmeInfo) {
            for (Map<String, String> item : info.item) {
                // An address needs both a venue category and a Chinese venue name; a missing key,
                // empty text or "0" in either one drops the item. For example, category
                // "Restaurant" and name "X" give the label "Restaurant ： X".
                if (info.type.equalsIgnoreCase("address")) {

                    if (!item.containsKey("venue_name_chinese")) {
                        continue;
                    }
                    if (!item.containsKey("venue_category")) {
                        continue;
                    }
                    if (!item.containsKey("venue_name_chinese")) {
                        continue;
                    }
                    if (item.get("venue_category").toString().equalsIgnoreCase("") || item.get("venue_category").toString().equalsIgnoreCase("0")) {
                        continue;
                    }
                    if (item.get("venue_name_chinese").toString().equalsIgnoreCase("") || item.get("venue_name_chinese").toString().equalsIgnoreCase("0")) {
                        continue;
                    }

                    String des = item.get("venue_category") + " ： " + item.get("venue_name_chinese");
                    infosStr.add(des);
                    items.add(item);
                    _programmInfos.add(info);

                } else if (info.type.equalsIgnoreCase("song")) {
                    // Songs and recipes need only their Chinese title; empty text or "0" drops the
                    // item, and the label gets a fixed Chinese prefix.
                    if (!item.containsKey("title_chinese")) {
                        continue;
                    }
                    if (item.get("title_chinese").toString().equalsIgnoreCase("") || item.get("title_chinese").toString().equalsIgnoreCase("0")) {
                        continue;
                    }

                    String des = "歌曲： " + item.get("title_chinese");
                    infosStr.add(des);
                    items.add(item);
                    _programmInfos.add(info);

                } else if (info.type.equalsIgnoreCase("recipe")) {
                    if (!item.containsKey("dish_name_chinese")) {
                        continue;
                    }
                    if (item.get("dish_name_chinese").toString().equalsIgnoreCase("") || item.get("dish_name_chinese").toString().equalsIgnoreCase("0")) {
                        continue;
                    }

                    String des = "食譜： " + item.get("dish_name_chinese");
                    infosStr.add(des);
                    items.add(item);
                    _programmInfos.add(info);

                }
            }
        }


        Log.e("", "_programmInfos" + _programmInfos.size());

        programmeiInfoLayoutManager.setMethod(infosStr, new ProgrammeiInfoLayoutManager.OnClickListener() {
            @Override
            public void OnClick(View v, Bundle b) {
                // pos indexes the lists built above, which always have the same length because all
                // three are appended together.
                int pos = b.getInt("pos");
                programmeiInfoLayoutManager.bindiInfo(infosStr.get(pos), _programmInfos.get(pos), items.get(pos), layout_info);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onLoadSuccess(Map json, Map meta) {
        // Only a list-shaped "content" is handled; when it is a map the response is ignored and no
        // rows change.
        if (!(json.get("content") instanceof Map)) {
            final ArrayList<Map> content = (ArrayList<Map>) json.get("content");

            getPlayerFragment().rootView.findViewById(R.id.layout_nontitled).setVisibility(View.GONE);
            // Only the first entry of the list is used as the current video.
            getEpisodeActivity().videoData = content.get(0);
            if (getEpisodeActivity().videoData.containsKey("programme_id")
                    && getEpisodeActivity().videoData.get("programme_id") != null
                    && !getEpisodeActivity().videoData.get("programme_id").toString().equalsIgnoreCase("")) {
                getEpisodeActivity().programmeId = getEpisodeActivity().videoData.get("programme_id").toString();


                // Ids can arrive as decimal text, so "12345.0" is cut at the dot to "12345" before
                // it is used in request paths and comparisons.
                if (getEpisodeActivity().programmeId.contains(".")) {
                    getEpisodeActivity().programmeId = getEpisodeActivity().programmeId.split("\\.")[0];
                }

                // The server's episode_id overrides the one taken from the intent in onCreateView,
                // and it gets the same dot stripping.
                if (getEpisodeActivity().videoData.containsKey("episode_id")) {
                    getEpisodeActivity().episodeId = getEpisodeActivity().videoData.get("episode_id").toString();
                }
                if (getEpisodeActivity().episodeId != null && getEpisodeActivity().episodeId.contains(".")) {
                    getEpisodeActivity().episodeId = getEpisodeActivity().episodeId.split("\\.")[0];

                }


                if (swipeLayout != null)
                    swipeLayout.setRefreshing(true);

                // When the player asked for a different video, the programme data already loaded
                // stays and only the selection, the rows (keeping the ad) and the playback path
                // are refreshed. Otherwise the full chain starts with the programme detail
                // request, and the player's pooled status is fetched as well.
                if (getPlayerFragment().isChangeVideo) {
                    getPlayerFragment().isChangeVideo = false;
                    updateSelectedEpisode();
                    bindVideoInfo(false);
                    //get video url
                    checkAndGetVideoPath();
                } else {
                    getProgrammeDetail();

                    getPlayerFragment().getPooledStatus();
                }
            }
            listAdapter.notifyDataSetChanged();
        }

    }


    /**
     * Returns the current video's item_type, or "" when videoData or the key is missing, because
     * the exception is swallowed.
     */
    public String getVideoType() {
        String type = "";
        try {
            type = getEpisodeActivity().videoData.get("item_type").toString();
        } catch (Exception e) {

        }
        return type;

    }

    public void getProgrammeInfo() {
        HashMap<String, String> params = App.me.serverParams();

        stm.startTask(ServerLink.GET_PROGRAMME_IINFO, params,
                new TVBServerTaskListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String result) {
                        // The content is re-serialised and parsed again with Gson to turn the
                        // untyped maps into ProgrammeiInfo objects; initInfo then rebuilds the
                        // info panel from the new list.
                        String objsJson = new Gson().toJson(json.get("content"));
                        programmeInfo = new Gson().fromJson(objsJson, new TypeToken<ArrayList<ProgrammeiInfo>>() {
                        }.getType());
                        Log.e("", "programme info " + programmeInfo.size());
                        listAdapter.notifyDataSetChanged();
                        initInfo();

                    }

                    @Override
                    public void onError(String result, String code, String msg) {

                    }
                });
    }


    public void getProgrammeDetail() {
        Log.e("'getProgrammeDetail", ServerLink.GET_PROGRAMME_DETAIL + "?id=" + getEpisodeActivity().programmeId);
        HashMap<String, String> params = App.me.serverParams();
        params.put("id", getEpisodeActivity().programmeId);
        stm.startTask(ServerLink.GET_PROGRAMME_DETAIL, params,
                new TVBServerTaskListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String result) {
                        // Only the first ProgrammeItem is kept. An empty or unparsable list stops
                        // the chain here, so no tab requests are made.
                        String objsJson = new Gson().toJson(json.get("content"));
                        ArrayList<ProgrammeItem> list = new Gson().fromJson(objsJson, new TypeToken<ArrayList<ProgrammeItem>>() {
                        }.getType());
                        if (list == null || list.size() == 0) return;
                        getEpisodeActivity().programmeItem = list.get(0);

                        // Catch-up and VOD videos load their episode list under their own item
                        // type; anything else loads the clip groups. In every case the related
                        // programmes are requested as well, so two tab requests run in parallel.
                        if (getEpisodeActivity().isVOD() || getEpisodeActivity().isCatchup()) {
                            getProgrammeTab(getEpisodeActivity().videoData.get("item_type").toString(), getEpisodeActivity().videoData.get("item_id").toString(), false);
                        } else {
                            getProgrammeTab(Common.CLIP, getEpisodeActivity().videoData.get("item_id").toString(), false);
                        }


                        getProgrammeTab(Common.RELATED, getEpisodeActivity().programmeId, false);

                    }

                    @Override
                    public void onError(String result, String code, String msg) {

                    }
                });
    }

    /**
     * Loads one tab's data for the programme and stores it on the activity. Parsing runs on a new
     * thread, and shared state changes are posted back with runOnUiThread. The null activity
     * checks skip the UI update when the fragment has already been detached. checkTrailer is true
     * only for the follow-up clip request made after catch-up data, which looks for a trailer.
     */
    public void getProgrammeTab(final String item_type, String item_id, final boolean checkTrailer) {
        // Same decimal id cleanup as in onLoadSuccess, for example "77.0" becomes "77"; fitem_id
        // holds the result for the catch-up follow-up request.
        if (item_id.contains(".")) {
            item_id = item_id.split("\\.")[0];
        }
        final String fitem_id = item_id;

        Log.e("", "getProgrammeTab" + ServerLink.GET_PROGRAMME_TAB + item_type + "/item_id/" + item_id + "/");
        HashMap<String, String> params = App.me.serverParams();


        // The type, id and a fixed limit of 1000 items are path segments rather than query
        // parameters.
        stm.startTask(ServerLink.GET_PROGRAMME_TAB + item_type + "/item_id/" + item_id + "/" + "limit/" + 1000, params,
                new TVBServerTaskListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String result) {
                        Thread t = new Thread() {
                            public void run() {
                                try {
                                    ArrayList<Map> contents = (ArrayList<Map>) json.get("content");

                                    if (item_type.equalsIgnoreCase(Common.CATCHUP)) {
                                        final ArrayList<ArrayList<ProgrammeVideo>> localCatchup = new ArrayList<>();
                                        // Each content entry is one episode. Its episode_infos
                                        // become a list of ProgrammeVideo, and every video in it
                                        // gets the entry's episode number, expiry and resource
                                        // containers. The list of lists is built locally and
                                        // swapped in on the UI thread.
                                        for (int i = 0; i < contents.size(); i += 1) {
                                            ArrayList<Map> episode_infos = (ArrayList<Map>) contents.get(i).get("episode_infos");
                                            ArrayList<Map> resource_containers = (ArrayList<Map>) contents.get(i).get("resource_containers");
                                            ArrayList<ProgrammeVideo> _programmeVideoCatchup = new ArrayList<>();
                                            _programmeVideoCatchup = new Gson().fromJson(new Gson().toJson(episode_infos), new TypeToken<ArrayList<ProgrammeVideo>>() {
                                            }.getType());
                                            for (ProgrammeVideo p : _programmeVideoCatchup) {
                                                try {
                                                    // Untyped JSON numbers come back as Double, hence
                                                    // the double-then-int cast; if the field is missing
                                                    // or of a different type, the video keeps its
                                                    // default values.
                                                    p.episode_number = (int) ((double) contents.get(i).get("episode_no"));
                                                    p.expire_at = contents.get(i).get("expire_at").toString();
                                                } catch (Exception e) {

                                                }
                                                p.resource_containers = resource_containers;
                                            }

                                            localCatchup.add(_programmeVideoCatchup);
                                        }

                                        if (getFragmentActivity() != null) {
                                            getFragmentActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // clear and addAll keep the activity's list object
                                                    // and change its contents, and this only happens on
                                                    // the UI thread.
                                                    getEpisodeActivity().programmeVideoCatchup.clear();
                                                    getEpisodeActivity().programmeVideoCatchup.addAll(localCatchup);

                                                    // After catch-up data, the clips for the same item
                                                    // are requested with checkTrailer true to find a
                                                    // trailer for the preview tab.
                                                    getProgrammeTab(Common.CLIP, fitem_id, true);
                                                }
                                            });
                                        }

                                    }

                                    // Same per-episode parsing as the catch-up branch, without the
                                    // expiry; afterwards the player looks up the path with the new
                                    // list in place.
                                    if (item_type.equalsIgnoreCase(Common.VOD)) {
                                        final ArrayList<ArrayList<ProgrammeVideo>> localVOD = new ArrayList<>();
                                        for (int i = 0; i < contents.size(); i += 1) {
                                            ArrayList<Map> episode_infos = (ArrayList<Map>) contents.get(i).get("episode_infos");
                                            ArrayList<Map> resource_containers = (ArrayList<Map>) contents.get(i).get("resource_containers");
                                            ArrayList<ProgrammeVideo> _programmeVideoVOD = new ArrayList<>();
                                            _programmeVideoVOD = new Gson().fromJson(new Gson().toJson(episode_infos), new TypeToken<ArrayList<ProgrammeVideo>>() {
                                            }.getType());
                                            for (ProgrammeVideo p : _programmeVideoVOD) {
                                                try {
                                                    p.episode_number = (int) ((double) contents.get(i).get("episode_no"));
                                                } catch (Exception e) {

                                                }
                                                p.resource_containers = resource_containers;
                                            }

                                            localVOD.add(_programmeVideoVOD);
                                        }
                                        if (getFragmentActivity() != null) {
                                            getFragmentActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    getEpisodeActivity().programmeVideoVOD.clear();
                                                    getEpisodeActivity().programmeVideoVOD.addAll(localVOD);
                                                    checkAndGetVideoPath();
                                                }
                                            });
                                        }

                                    }

                                    if (item_type.equalsIgnoreCase(Common.CLIP)) {

                                        // The loop below only finds the group that contains
                                        // targetId; the stored groups are the full parsed list
                                        // either way.
                                        if (checkTrailer == false) {
                                            ArrayList<ProgrammeVideoGroup> localprogrammeVideoGroupArrayList = new ArrayList<>();
                                            localprogrammeVideoGroupArrayList = new Gson().fromJson(new Gson().toJson(contents), new TypeToken<ArrayList<ProgrammeVideoGroup>>() {
                                            }.getType());
                                            for (ProgrammeVideoGroup _group : localprogrammeVideoGroupArrayList) {
                                                if (_group.videos == null) continue;
                                                for (ProgrammeVideo video : _group.videos) {
                                                    if ((Integer.toString(video.id).equalsIgnoreCase(getEpisodeActivity().targetId))) {

                                                        int open = localprogrammeVideoGroupArrayList.indexOf(_group);
                                                        break;
                                                    }

                                                }
                                            }

                                            final ArrayList<ProgrammeVideoGroup> fLocalGroups = localprogrammeVideoGroupArrayList;
                                            if (getFragmentActivity() != null) {
                                                getFragmentActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        getEpisodeActivity().programmeVideoGroupArrayList.clear();
                                                        getEpisodeActivity().programmeVideoGroupArrayList.addAll(fLocalGroups);
                                                        checkAndGetVideoPath();
                                                    }
                                                });
                                            }
                                        } else {
                                            //get trailer
                                            ArrayList<ProgrammeVideoGroup> localprogrammeVideoGroupArrayList = new ArrayList<>();
                                            localprogrammeVideoGroupArrayList = new Gson().fromJson(new Gson().toJson(contents), new TypeToken<ArrayList<ProgrammeVideoGroup>>() {
                                            }.getType());

                                            // If several groups have a trailer, the last one found
                                            // is kept. Unlike the other writes, this assignment
                                            // runs on the worker thread.
                                            for (ProgrammeVideoGroup group : localprogrammeVideoGroupArrayList) {
                                                ProgrammeVideo _trailer = group.getTrailer();
                                                if (_trailer != null) {
                                                    getEpisodeActivity().trailer = _trailer;
                                                }
                                            }

                                            final ArrayList<ProgrammeVideoGroup> fLocalGroups = localprogrammeVideoGroupArrayList;
                                            if (getFragmentActivity() != null) {
                                                getFragmentActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        getEpisodeActivity().programmeVideoGroupArrayList.clear();
                                                        getEpisodeActivity().programmeVideoGroupArrayList.addAll(fLocalGroups);
                                                        checkAndGetVideoPath();
                                                    }
                                                });
                                            }
                                        }


                                    }

                                    // Runs for every item type, including the catch-up and clip
                                    // branches above, so each response ends with a row rebuild on
                                    // the UI thread.
                                    if (getFragmentActivity() != null) {
                                        getFragmentActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (item_type.equalsIgnoreCase(Common.RELATED)) {
                                                    // Related programmes replace the activity's list,
                                                    // and each programme_image is reduced to its "ori"
                                                    // photo before the rows are rebuilt.
                                                    getEpisodeActivity().programmeRelatedArrayList = new Gson().fromJson(new Gson().toJson(contents), new TypeToken<ArrayList<EditorialGroupItem>>() {
                                                    }.getType());

                                                    for (EditorialGroupItem item : getEpisodeActivity().programmeRelatedArrayList) {
                                                        item.programme_image = Common.parsePhotoJson(item.programme_image, "ori");
                                                    }
                                                    bindVideoInfo(false);
                                                }
                                                // Every branch of this item_type check calls
                                                // bindVideoInfo(false), so a RELATED response
                                                // rebuilds the rows twice.
                                                if (getEpisodeActivity().videoData.get("item_type").toString().equalsIgnoreCase(Common.CATCHUP)) {
                                                    bindVideoInfo(false);
                                                } else if (getEpisodeActivity().videoData.get("item_type").toString().equalsIgnoreCase(Common.VOD)) {
                                                    bindVideoInfo(false);

                                                } else {
                                                    bindVideoInfo(false);

                                                }
                                            }
                                        });
                                    }
                                    Log.e("", ":::::: end getProgrammeTab local parse" + item_type);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // When the trailer pass fails, the player still gets its path
                                    // lookup, as it would have on success.
                                    if (checkTrailer == true) {
                                        if (getFragmentActivity() != null) {
                                            getFragmentActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    checkAndGetVideoPath();
                                                }
                                            });
                                        }
                                    }
                                }

                            }
                        };
                        t.start();
                    }


                    @Override
                    public void onError
                            (String result, String
                                    code, String
                                    msg) {

                    }
                });
    }



    /**
     * Returns the episode whose first video's episode_id, compared as text ignoring case, matches
     * the activity's episodeId, or null when no episode matches.
     */
    ArrayList<ProgrammeVideo> getProgrammeVideo(ArrayList<ArrayList<ProgrammeVideo>> programmeVideo) {
        for (ArrayList<ProgrammeVideo> group : programmeVideo) {
            if (("" + group.get(0).episode_id).equalsIgnoreCase(getEpisodeActivity().episodeId)) {
                return group;
            }
        }
        return null;
    }


    /**
     * True when any video's id, as text, equals targetId ignoring case; false for an empty list.
     */
    boolean isShortClipInGroup(ArrayList<ProgrammeVideo> programmeVideo) {
        boolean isShortClip = false;
        for (ProgrammeVideo p : programmeVideo) {
            if (("" + p.id).equalsIgnoreCase(getEpisodeActivity().targetId)) {
                return true;

            }
        }
        return isShortClip;
    }

    /**
     * Full rebuild: clears every row, optionally destroys the ad so addADRow makes a new one,
     * picks the current episode and then builds the header and the selected tab's content. In
     * tablet landscape the side list is rebuilt as well.
     */
    void bindVideoInfo(boolean updateAd) {
        rows.clear();
        if (updateAd) {
            if (adRow != null)
                adRow.destroy();
            adRow = null;
        }


        // For catch-up and VOD videos curVideo is looked up again from the latest lists, and it
        // becomes null if the episode is not in them.
        if (getEpisodeActivity().isCatchup()) {
            getEpisodeActivity().curVideo = getProgrammeVideo(getEpisodeActivity().programmeVideoCatchup);
        }
        if (getEpisodeActivity().isVOD()) {
            getEpisodeActivity().curVideo = getProgrammeVideo(getEpisodeActivity().programmeVideoVOD);
        }


        if (App.isTablet && !App.me.isPortrait()) {
            getEpisodeActivity().programmeDetailEpisodeTabSubListFragment.bindVideoInfo();
        }


        bindTabs();
        removeTabItem();
        addTabItem();
    }

    /**
     * Adds the title row and, when there are tabs, the tab strip and indicator; it also refills
     * item_type, item_id and the labels. Tabs depend on video kind and layout: the episode list
     * tab only in tablet portrait, the trailer tab only in portrait, the storyline tab only with a
     * current episode, and recommendations only for non-short clips with related items.
     */
    public void bindTabs() {
        String titleText = "";

        if (getEpisodeActivity().isCatchup()) {
            getEpisodeActivity().curVideo = getProgrammeVideo(getEpisodeActivity().programmeVideoCatchup);
        }
        if (getEpisodeActivity().isVOD()) {
            getEpisodeActivity().curVideo = getProgrammeVideo(getEpisodeActivity().programmeVideoVOD);
            if (getEpisodeActivity().curVideo != null) {

                try {
                    // The next VOD episode is the entry after the current one: current at index 3
                    // of 5 gives index 4, while current at index 4 overflows, and the catch sets
                    // nextVideo to null.
                    getPlayerFragment().nextVideo = getEpisodeActivity().programmeVideoVOD.get(getEpisodeActivity().programmeVideoVOD.indexOf(getEpisodeActivity().curVideo) + 1);
                } catch (Exception e) {
                    getPlayerFragment().nextVideo = null;
                }
            }
        }

        // Title forms: "<episode number> - <title>" when the episode has a title, only the episode
        // number when it does not, and the short clip title when there is no episode.
        if (getEpisodeActivity().curVideo != null && getEpisodeActivity().curVideo.get(0).title.length() > 0) {


            titleText = getEpisodeActivity().curVideo.get(0).getEpisodeNumberDisplay() + " - " + getEpisodeActivity().curVideo.get(0).title;

        } else if (getEpisodeActivity().curVideo != null) {
            titleText = getEpisodeActivity().curVideo.get(0).getEpisodeNumberDisplay();
        } else if (getEpisodeActivity().isShortClip()) {
            titleText = getShortClipTitle();
        }


        TextRow textRow = new TextRow(App.me, titleText, event);
        textRow.setBgColor(Color.WHITE);
        rows.add(textRow);


        //choose tab


        ArrayList<String> tabList = new ArrayList<>();
        tabList.clear();
        item_type.clear();
        item_id.clear();

        // Short clips in landscape get only the title row. The tab lists were cleared just above,
        // so updateList later finds no tabs and adds nothing.
        if (getEpisodeActivity().isShortClip() && !App.me.isPortrait()) {
            if (swipeLayout != null)
                swipeLayout.setRefreshing(false);
            return;
        }


        for (Map item : getEpisodeActivity().programmeItem.tabs) {

            String _item_type = item.get("item_type").toString();
            String _item_id = item.get("item_id").toString();

            // Only catch-up, clip, VOD and related entries of the programme's tab list can add
            // tabs; clip entries pass this check but add nothing inside the loop.
            if (!_item_type.equalsIgnoreCase(Common.CATCHUP) &&
                    !_item_type.equalsIgnoreCase(Common.CLIP) &&
                    !_item_type.equalsIgnoreCase(Common.VOD) &&
                    !_item_type.equalsIgnoreCase(Common.RELATED)
                    ) {
                continue;
            }

            if (getEpisodeActivity().isCatchup() && _item_type.equalsIgnoreCase(Common.CATCHUP)) {


                if (App.isTablet && App.me.isPortrait()) {
                    if (getEpisodeActivity().isCatchup()) {
                        tabList.add(getString(R.string.TXT_Free_Catch_up));
                        item_type.add(TAB_CATCHUP);
                        item_id.add(_item_id);
                    }


                }

                if (getEpisodeActivity().trailer != null && App.me.isPortrait()) {
                    // The contains check keeps the trailer tab from being added twice when more
                    // than one matching entry appears in the programme's tabs.
                    if (!item_type.contains(TAB_PREVIEW)) {
                        item_type.add(TAB_PREVIEW);
                        tabList.add(getString(R.string.TXT_Player_Trailer));
                        item_id.add(getEpisodeActivity().programmeId);
                    }
                }


                if (getEpisodeActivity().curVideo != null) {
                    item_type.add(TAB_STORYLINE);
                    tabList.add(getString(R.string.TXT_Storyline));
                    item_id.add(getEpisodeActivity().programmeId);
                }

            }
            if (getEpisodeActivity().isVOD() && _item_type.equalsIgnoreCase(Common.VOD)) {

                if (App.isTablet && App.me.isPortrait()) {
                    if (getEpisodeActivity().isVOD()) {
                        tabList.add(getString(R.string.TXT_Vod));
                        item_type.add(TAB_VOD);
                        item_id.add(_item_id);
                    }
                }
                if (getEpisodeActivity().trailer != null && App.me.isPortrait()) {
                    if (!item_type.contains(TAB_PREVIEW)) {
                        item_type.add(TAB_PREVIEW);
                        tabList.add(getString(R.string.TXT_Player_Trailer));
                        item_id.add(getEpisodeActivity().programmeId);
                    }
                }
                if (getEpisodeActivity().curVideo != null) {
                    item_type.add(TAB_STORYLINE);
                    tabList.add(getString(R.string.TXT_Storyline));
                    item_id.add(getEpisodeActivity().programmeId);
                }


            }


            //rec does not need check episode
            if (_item_type.equalsIgnoreCase(Common.RELATED)) {
                if (getEpisodeActivity().programmeRelatedArrayList != null && getEpisodeActivity().programmeRelatedArrayList.size() > 0
                        && !getEpisodeActivity().isShortClip()) {
                    item_type.add(TAB_RECOMMENDATION);
                    tabList.add(getString(R.string.TXT_Recommendation));
                    item_id.add(_item_id);
                }
            }
        }

        // In tablet portrait each non-empty clip group of a short clip becomes a tab; its key is
        // the group title and its label comes from getTitleObject. The group holding targetId
        // becomes selectedTab.
        if (App.isTablet && App.me.isPortrait()) {
            if (getEpisodeActivity().isShortClip()) {
                for (ProgrammeVideoGroup videoGroup : getEpisodeActivity().programmeVideoGroupArrayList) {
                    if (videoGroup.videos == null) continue;
                    if (isShortClipInGroup(videoGroup.videos)) {
                        selectedTab = Common.getTitleObject(videoGroup);
                    }
                    if (videoGroup.videos != null && videoGroup.videos.size() > 0) {
                        item_type.add(videoGroup.getTitle());
                        item_id.add(getEpisodeActivity().programmeId);
                        tabList.add(Common.getTitleObject(videoGroup));
                    }
                }
            }
        }

        // Restores the previous selection by matching selectedTab ignoring case; if nothing
        // matches, curtab keeps its old value.
        for (String tab : item_type) {
            if (tab.equalsIgnoreCase(selectedTab)) {
                this.curtab = item_type.indexOf(tab);
            }
        }


        // In landscape the tabs only span the player's share of the screen; for example, a width
        // of 2000 px and a factor of 0.5 give 1000 px.
        int MAX_SCREEN_WIDTH = App.screenWidth();
        if (!App.me.isPortrait())
            MAX_SCREEN_WIDTH = (int) (App.screenWidth() * App.playerSizePerScreen);


        if (tabList.size() > 0) {
            tabRow = new TabRow(getFragmentActivity(), tabList, event, curtab, MAX_SCREEN_WIDTH);
            tabRow.needScroll(true);
            tabRow.setBackground(Color.WHITE);
            rows.add(tabRow);
        }

        if (tabList.size() > 0) {

            listAnimatedTabIndicator = new DummyRow(getActivity(), null, tabList, 1, 16, MAX_SCREEN_WIDTH);
            listAnimatedTabIndicator.animateTo(curtab);


            if (tabRow != null) {
                tabRow.animateTo(this.curtab);
            }

            rows.add(listAnimatedTabIndicator);

            //tab manager
            if (tabManager == null) {
                // The floating bar is created the first time and re-initialised with the new
                // labels afterwards, so one TabManager instance is reused.
                tabManager = new TabManager(getFragmentActivity(), (LinearLayout) rootView.findViewById(R.id.tab_manager), tabCallBack,
                        tabList, MAX_SCREEN_WIDTH);
            } else {
                tabManager.init(getFragmentActivity(), (LinearLayout) rootView.findViewById(R.id.tab_manager), tabCallBack,
                        tabList, MAX_SCREEN_WIDTH);

            }
            tabManager.updateAndScroll(this.curtab);

        }

        listAdapter.notifyDataSetChanged();

        App.isNeedRefreshMenu = true;
        // Records the programme in history and marks the menu for refresh on each tab rebuild.
        App.me.addProgrammeHistory(getEpisodeActivity().programmeItem);
        swipeLayout.setRefreshing(false);
    }

    /**
     * Prefers the title in the current language (tc for traditional Chinese, sc for simplified
     * Chinese, en for English). Otherwise it falls back to the first non-empty of tc, sc and en,
     * and finally to "". For example, an English UI with an empty en_title but a tc_title shows
     * the tc_title.
     */
    public String getShortClipTitle() {
        return getEpisodeActivity().videoData.containsKey("tc_title") && getEpisodeActivity().videoData.get("tc_title") != null &&
                getEpisodeActivity().videoData.get("tc_title").toString().length() > 0 &&
                UtilLang.getCurLang().equals(Locale.TRADITIONAL_CHINESE) ?
                getEpisodeActivity().videoData.get("tc_title").toString() : getEpisodeActivity().videoData.containsKey("sc_title") && getEpisodeActivity().videoData.get("sc_title") != null &&
                getEpisodeActivity().videoData.get("sc_title").toString().length() > 0 &&
                UtilLang.getCurLang().equals(Locale.SIMPLIFIED_CHINESE) ?
                getEpisodeActivity().videoData.get("sc_title").toString() : getEpisodeActivity().videoData.containsKey("en_title") && getEpisodeActivity().videoData.get("en_title") != null &&
                getEpisodeActivity().videoData.get("en_title").toString().length() > 0 &&
                UtilLang.getCurLang().equals(Locale.ENGLISH) ?
                getEpisodeActivity().videoData.get("en_title").toString() : getEpisodeActivity().videoData.containsKey("tc_title") &&
                getEpisodeActivity().videoData.get("tc_title") != null &&
                getEpisodeActivity().videoData.get("tc_title").toString().length() > 0 ?
                getEpisodeActivity().videoData.get("tc_title").toString() : getEpisodeActivity().videoData.containsKey("sc_title") && getEpisodeActivity().videoData.get("sc_title") != null &&
                getEpisodeActivity().videoData.get("sc_title").toString().length() > 0 ?
                getEpisodeActivity().videoData.get("sc_title").toString() : getEpisodeActivity().videoData.containsKey("en_title") && getEpisodeActivity().videoData.get("en_title") != null &&
                getEpisodeActivity().videoData.get("en_title").toString().length() > 0 ?
                getEpisodeActivity().videoData.get("en_title").toString() : "";
    }

    /**
     * Adds ProgrammeClipRow rows for one clip group. A new list is started only once the current
     * one holds more than one video. A row is added whenever the list reaches getNumOfVideoRow,
     * and a leftover shorter list gets one final row, followed by an 8dp spacer.
     */
    public void bindClipsInfo(ProgrammeVideoGroup videoGroup) {
        if (videoGroup.videos == null) return;
        ArrayList<ProgrammeVideo> temp = new ArrayList<>();
        for (ProgrammeVideo video : videoGroup.videos) {
            if (temp.size() > 1) {
                temp = new ArrayList<>();
            }
            temp.add(video);
            if (temp.size() >= getNumOfVideoRow()) {
                rows.add(new ProgrammeClipRow(getFragmentActivity(), temp, event));
            }
        }
        if (temp.size() > 0 && temp.size() < getNumOfVideoRow())
            rows.add(new ProgrammeClipRow(getFragmentActivity(), temp, event));


        rows.add(new DummyHeightRow(App.me, "", App.dpToPx(8)));
        listAdapter.notifyDataSetChanged();

    }


    /**
     * The trailer tab shows the single trailer video in one clip row, using the constructor
     * variant that takes an extra true flag.
     */
    public void bindPreview() {
        ArrayList<ProgrammeVideo> programmeVideos = new ArrayList<>();


        programmeVideos.add(getEpisodeActivity().trailer);

        rows.add(new ProgrammeClipRow(App.me, programmeVideos, true, event));


        listAdapter.notifyDataSetChanged();
    }

    public void bindRecommendationInfo() {
        addRelatedTabItem();
        listAdapter.notifyDataSetChanged();
    }


    /**
     * Splits related programmes into rows of getRecommendRow cards; for example, 5 items on a
     * phone (2 per row) give rows of 2, 2 and 1.
     */
    public void addRelatedTabItem() {
        ArrayList<EditorialGroupItem> temp = new ArrayList<>();

        for (EditorialGroupItem item : getEpisodeActivity().programmeRelatedArrayList) {

            temp.add(item);

            if (temp.size() >= getRecommendRow()) {
                rows.add(new EditorialItemType1Row(getFragmentActivity(), temp, event));
                temp = new ArrayList<>();
            }

        }

        if (temp.size() > 0)
            rows.add(new EditorialItemType1Row(getFragmentActivity(), temp, event));
    }

    /**
     * Adds nothing when there is no current episode, so the storyline tab can be empty.
     */
    public void bindStoryLine() {
        if (getEpisodeActivity().curVideo != null) {
            ProgrammeEpisodeStoryLineRow row = new ProgrammeEpisodeStoryLineRow(App.me, getEpisodeActivity().curVideo, event);
            rows.add(row);
        }
        listAdapter.notifyDataSetChanged();
    }


    /**
     * Splits the catch-up episodes into rows of getNumOfVideoRow. For example, 5 episodes on a
     * landscape tablet (3 per row) give a row of 3 and then the remaining 2. An 8dp spacer
     * follows, and the current episode is then highlighted.
     */
    public void bindCatchup() {
        ArrayList<ArrayList<ProgrammeVideo>> data = new ArrayList<>();
        for (ArrayList<ProgrammeVideo> video : getEpisodeActivity().programmeVideoCatchup) {
            if (data.size() < getNumOfVideoRow())
                data.add(video);

            if (data.size() >= getNumOfVideoRow()) {
                ProgrammeEpisodeRow row = new ProgrammeEpisodeRow(getFragmentActivity(), data, 1, getEpisodeActivity().programmeItem.isShowEpisodeNo(), event);
                row.setSize(getNumOfVideoRow());
                row.setProgramme(getEpisodeActivity().programmeItem);
                rows.add(row);
                data = new ArrayList<>();
            }
        }
        if (data.size() > 0) {
            ProgrammeEpisodeRow row = new ProgrammeEpisodeRow(getFragmentActivity(), data, 1, getEpisodeActivity().programmeItem.isShowEpisodeNo(), event);
            row.setSize(getNumOfVideoRow());
            row.setProgramme(getEpisodeActivity().programmeItem);
            rows.add(row);
            data = new ArrayList<>();
        }

        rows.add(new DummyHeightRow(App.me, "", App.dpToPx(8)));
        listAdapter.notifyDataSetChanged();
        updateSelectedEpisode();
    }

    /**
     * Same row chunking as bindCatchup, but with row mode 2 and the player's pooled status passed
     * to each row.
     */
    public void bindVOD() {
        ArrayList<ArrayList<ProgrammeVideo>> data = new ArrayList<>();
        for (ArrayList<ProgrammeVideo> video : getEpisodeActivity().programmeVideoVOD) {
            {
                if (data.size() < getNumOfVideoRow())
                    data.add(video);

                if (data.size() >= getNumOfVideoRow()) {
                    ProgrammeEpisodeRow row = new ProgrammeEpisodeRow(getFragmentActivity(), data, 2, getPlayerFragment().pooledStatus, getEpisodeActivity().programmeItem.isShowEpisodeNo(), event);
                    row.setSize(getNumOfVideoRow());
                    row.setProgramme(getEpisodeActivity().programmeItem);
                    rows.add(row);
                    data = new ArrayList<>();
                }
            }

        }
        if (data.size() > 0) {
            ProgrammeEpisodeRow row = new ProgrammeEpisodeRow(getFragmentActivity(), data, 2, getPlayerFragment().pooledStatus, getEpisodeActivity().programmeItem.isShowEpisodeNo(), event);
            row.setSize(getNumOfVideoRow());
            row.setProgramme(getEpisodeActivity().programmeItem);
            rows.add(row);
            data = new ArrayList<>();
        }

        rows.add(new DummyHeightRow(App.me, "", App.dpToPx(8)));
        listAdapter.notifyDataSetChanged();
        updateSelectedEpisode();
    }


    /**
     * Delegates to the player fragment, which resolves the playback path for the current video.
     */
    public void checkAndGetVideoPath() {

        getPlayerFragment().checkAndGetVideoPath();

    }


    /**
     * Switches playback to newVideo, refreshes the side list and points apiPath at the current
     * targetId, so a later reload fetches that video's data. The caller has to update targetId
     * first for apiPath to follow the new video.
     */
    void changeVideo(ArrayList<ProgrammeVideo> newVideo) {

        getPlayerFragment().isShare = false;
        getPlayerFragment().changeVideo(newVideo);

        getPlayerFragment().checkAndGetVideoPath();
        getEpisodeActivity().programmeDetailEpisodeTabSubListFragment.bindVideoInfo();
        apiPath = ServerLink.GET_VIDEO_DATA + getEpisodeActivity().targetId;
        listAdapter.notifyDataSetChanged();

    }

    /**
     * Marks curVideo as selected in every episode row; rows of other tabs are skipped.
     */
    void updateSelectedEpisode() {
        for (ListRow _row : rows) {
            if (_row instanceof ProgrammeEpisodeRow) {
                ((ProgrammeEpisodeRow) _row).setSelected(getEpisodeActivity().curVideo);

            }
        }
        listAdapter.notifyDataSetChanged();
    }


    /**
     * Click handler for the floating tab bar. It expects the row at index 2 to be the TabRow,
     * which holds once addADRow has put the ad at index 0 ahead of the title and tab rows.
     */
    TabManager.Callback tabCallBack = new TabManager.Callback() {
        @Override
        public void onClick(Bundle b) {
            curtab = b.getInt("curTab");

            ((TabRow) rows.get(2)).curtab = curtab;

            removeTabItem();
            addTabItem();
            listAdapter.notifyDataSetChanged();
        }
    };


    /**
     * Keeps the first three rows and drops everything after them before a tab's content is added
     * again.
     */
    public void removeTabItem() {
        while (rows.size() > 3) {
            rows.remove(3);
        }
    }

    /**
     * Cleared only when the first content build happens with a non-zero tab; until then each call
     * takes the scroll-into-view path.
     */
    boolean isFirstLoad = true;

    public void addTabItem() {
        // On the first build with a non-zero tab, both strips also scroll so the selected tab is
        // visible; after that they only move the indicator.
        if (isFirstLoad && curtab != 0) {
            isFirstLoad = false;
            if (tabRow != null)
                tabRow.animateAndScrollTo(this.curtab);


            if (tabManager != null)
                tabManager.updateAndScroll(this.curtab);
        } else {
            if (tabRow != null)
                tabRow.animateTo(this.curtab);


            if (tabManager != null)
                tabManager.update(this.curtab);
        }

        updateList();

    }


    public void updateList() {
        // Without tabs no ad or content rows are added, so the list keeps only the header rows.
        if (item_type.size() == 0)
            return;



        addADRow();
        // Saved so that bindTabs can select the same tab again after the next rebuild.
        selectedTab = item_type.get(curtab);



        // Clip group titles used as keys match none of these cases and are handled by the
        // short-clip loop below; the i-info key adds no rows.
        switch (item_type.get(curtab)) {

            case TAB_CATCHUP:
                bindCatchup();
                break;

            case TAB_VOD:
                bindVOD();
                break;

            case TAB_STORYLINE:
                bindStoryLine();
                break;

            case TAB_PREVIEW:
                bindPreview();
                break;

            case TAB_RECOMMENDATION:
                bindRecommendationInfo();
                break;

            case TAB_IINFO:
                break;

        }
        if (getEpisodeActivity().isShortClip() ) {
            for (ProgrammeVideoGroup videoGroup : getEpisodeActivity().programmeVideoGroupArrayList) {

                if (item_type.get(curtab).equalsIgnoreCase(videoGroup.getTitle())) {
                    bindClipsInfo(videoGroup);
                }
            }
        }

        // A 60dp spacer at the end so the last row can scroll clear of anything overlaying the
        // list bottom.
        rows.add(new DummyHeightRow(App.me, "", App.dpToPx(60)));
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public String getAdUnit(String type) {
        return StateManager.getADUnit(type);
    }

    @Override
    public Bundle getAdBundle(String type) {

        Bundle b = new Bundle();
        // Starts with every StateManager parameter, then the ad defaults for the type, the current
        // episode number and vtype, which is shortclip, then catchup, then vod, in that order of
        // precedence.
        Map<String, String> map = StateManager.getParams();
        for (String key : map.keySet()) {
            b.putString(key, map.get(key));
        }
        AdRow.addDefaultBundle(b, type);

        if (getEpisodeActivity().curVideo != null) {
            b.putString("episode", "" + getEpisodeActivity().curVideo.get(0).episode_number);
        }

        try {
            String item_type = "";
            if (getEpisodeActivity().isShortClip()) {
                item_type = "shortclip";
            } else if (getEpisodeActivity().isCatchup()) {
                item_type = "catchup";
            } else {
                item_type = "vod";
            }
            b.putString("vtype", "" + item_type);
        } catch (Exception e) {

        }
        return b;
    }


    /**
     * Puts the banner at row 0, replacing an existing ad there instead of stacking a second one.
     * Its width follows the same landscape rule as the tab strip.
     */
    public void addADRow() {


        int adWidth = App.screenWidth();

        if (!App.me.isPortrait()) {
            adWidth = (int) (App.screenWidth() * App.playerSizePerScreen);
        }

        // Created only when no banner exists; bindVideoInfo(true) is what forces a new one.
        if (adRow == null) {
            adRow = new AdRow(App.me, getAdUnit("bn"), getAdBundle("banner"), "1", event);
        }

        adRow.setAdMaxWidth(adWidth);


        if (rows.size() > 0 && rows.get(0) instanceof AdRow) {

            rows.set(0, adRow);
        } else {
            rows.add(0, adRow);
        }

        listAdapter.notifyDataSetChanged();

    }


    /**
     * Same cast as getEpisodeActivity, under another name.
     */
    ProgrammeDetailEpisodeActivity getPlayerActivity() {

        return (ProgrammeDetailEpisodeActivity) getActivity();
    }

}
