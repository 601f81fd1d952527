/*
 * Builds the tabbed episode list shown beside the player on the episode screen, using data held by
 * the host ProgrammeDetailEpisodeActivity. addTab turns the programme's tab entries and clip
 * groups into tab labels plus the parallel item_type and item_id lists, and puts a TabRow header
 * at row 0. updateList then fills every row after row 0 with the content of the tab at curtab.
 * Taps on the tab header, on the TabManager strip or on content rows arrive through _onRowBtnClick
 * or tabCallBack. They update curtab or the host's current video, then rebuild the rows after row
 * 0, and choosing an episode also hands its videos to the player fragment.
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
import android.widget.LinearLayout;

import com.ixletor.tvbmytv.Common;
import com.ixletor.tvbmytv.activity.ProgrammeDetailActivity;
import com.ixletor.tvbmytv.activity.ProgrammeDetailEpisodeActivity;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.app.ServerLink;
import com.ixletor.tvbmytv.listrow.DummyHeightRow;
import com.ixletor.tvbmytv.listrow.ProgrammeClipRow;
import com.ixletor.tvbmytv.listrow.ProgrammeEpisodeRow;
import com.ixletor.tvbmytv.listrow.ProgrammeRelatedRow;
import com.ixletor.tvbmytv.listrow.TabRow;
import com.ixletor.tvbmytv.listrow.TextRow;
import com.ixletor.tvbmytv.model.ProgrammeVideo;
import com.ixletor.tvbmytv.model.ProgrammeVideoGroup;
import com.ixletor.tvbmytv.util.UtilLang;
import com.ixletor.tvbmytv.widget.DummyRow;
import com.ixletor.tvbmytv.widget.TabManager;
import com.ixletor.tvbmytv.widget.TrackingManager;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ProgrammeDetailEpisodeTabSubListFragment extends TVBListFragment {
    public int mode = 1;

    String programmeId;
    Map videoData;

    /**
     * addTabItem reads this so that only the first showing of a nonzero tab scrolls the header to
     * it; a configuration change sets it back to true.
     */
    boolean isFirstLoad = true;
    /**
     * Index into item_type of the tab on show; every updateList call reads item_type at this
     * index, so it has to stay below item_type.size().
     */
    int curtab = 0;
    TabRow tabRow;
    DummyRow listAnimatedTabIndicator;
    /**
     * Parallel to item_id and to the labels built in addTab, so position i describes tab i. Each
     * entry is either a fixed key (catup_up, vod, preview) or a clip group title, and updateList
     * chooses rows by it.
     */
    public ArrayList<String> item_type = new ArrayList<String>();
    public ArrayList<String> item_id = new ArrayList<String>();
    /**
     * Key of the tab last shown, written by updateList; addTab uses it to find the same tab again
     * after the tab lists are rebuilt.
     */
    public String selectedTab = "";
    TabManager tabManager;

    /**
     * On tablets the list is rebuilt from nothing, because row and tab widths come from the screen
     * width. curtab drops to 0, but addTab moves it back to the tab whose key matches selectedTab
     * when that tab still exists.
     */
    public void onConfigurationChanged(android.content.res.Configuration newConfig)
    {
        isFirstLoad = true;
        if(App.me.isTablet){

            curtab = 0;
            // Clearing the rows makes addTab take its empty-list branch and append a fresh header
            // row.
            rows.clear();

            bindVideoInfo();

        }
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        needPullToRefresh = false;
        layoutRes = R.layout.fragment_programme_detail_episode_sublist;
        // No API path is set: rows are built from the host activity's data, and onLoadSuccess
        // below adds nothing.
        apiPath = "";

        super.onCreateView(inflater, container, savedInstanceState);

        initView();
        reload();
        return rootView;
    }

    @Override
    public void onPrepareParams(HashMap<String, String> params){
        super.onPrepareParams(params);
    }

    /**
     * Handles two kinds of bundle: tab switches from the TabRow header, carrying curTab, and
     * action strings sent by content rows.
     */
    @Override
    public void _onRowBtnClick(View view, ListRow row, Bundle customData){
        super._onRowBtnClick(view, row, customData);

        if (row instanceof TabRow) {

            // The header and the TabManager strip are kept on the same index; then every row after
            // the header is thrown away and rebuilt for the new tab.
            curtab = customData.getInt("curTab");
            tabManager.update(curtab);

            removeTabItem();
            addTabItem();
            listAdapter.notifyDataSetChanged();

            if (row != null) {
                tabRow.animateTo(curtab);
            }
        }



        String action = customData.getString("action");
        if(action != null) {
            // target holds the chosen episode's video list, which goes straight to the player.
            if (action.equalsIgnoreCase("selectVOD")) {
                ArrayList<ProgrammeVideo> hi = (ArrayList<ProgrammeVideo>) customData.getSerializable("target");

                changeVideo(hi);

            }
            else if (action.equalsIgnoreCase("goEditorialItem")) {

                // Logs the tap, then replaces this screen with the programme detail for targetId;
                // finish() means Back does not return here.
                TrackingManager.startTrackButton(getFragmentActivity(), "prog", "epi", "", (String) customData.get("targetId"));

                Intent intent = new Intent(getFragmentActivity(), ProgrammeDetailActivity.class);
                intent.putExtra("targetId", (String) customData.get("targetId"));
                getFragmentActivity().startActivity(intent);
                getFragmentActivity().finish();
            }
            else if (action.equalsIgnoreCase("goEpisodeItem")) {

                Intent intent = new Intent(getFragmentActivity(), ProgrammeDetailEpisodeActivity.class);


                // Trailers and short clips open a new episode screen for targetId and close this
                // one. A full episode is switched in place: the host's targetId and curVideo are
                // updated, the player changes video and the tabs are rebuilt.
                if (!customData.getBoolean("isTrailer")) {
                    getEpisodeActivity().targetId = (String) customData.get("targetId");
                    if (getEpisodeActivity().isShortClip()) {
                        intent.putExtra("targetId", (String) customData.get("targetId"));
                        getFragmentActivity().startActivity(intent);
                        getFragmentActivity().finish();
                    } else {
                        // curVideo must be set before bindVideoInfo, because updateSelectedEpisode
                        // marks the row matching the host's curVideo.
                        getEpisodeActivity().curVideo = (ArrayList<ProgrammeVideo>)customData.getSerializable("target");


                        changeVideo(getEpisodeActivity().curVideo);

                        bindVideoInfo();
                    }
                } else {
                    intent.putExtra("targetId", (String) customData.get("targetId"));
                    getFragmentActivity().startActivity(intent);
                    getFragmentActivity().finish();
                }



            }
        }
    }

    /**
     * Registers a view type for each row class this fragment adds, keyed by simple class name.
     */
    @Override
    public void onInitRowType(ArrayList<String> listRowType){   // Please init and add list row type into it
        listRowType.add(ProgrammeRelatedRow.class.getSimpleName());

        listRowType.add(ProgrammeEpisodeRow.class.getSimpleName());
        listRowType.add(TextRow.class.getSimpleName());
        listRowType.add(DummyRow.class.getSimpleName());
        listRowType.add(DummyHeightRow.class.getSimpleName());

        listRowType.add(ProgrammeClipRow.class.getSimpleName());

        listRowType.add(TabRow.class.getSimpleName());

    }

    public void reload(){
        super.reload();
    }

    /**
     * Casts the host activity, so this fragment only works inside ProgrammeDetailEpisodeActivity;
     * any other host throws ClassCastException.
     */
    ProgrammeDetailEpisodeActivity getEpisodeActivity(){
        return ((ProgrammeDetailEpisodeActivity)getActivity());
    }
    ProgrammeDetailEpisodePlayerFragment getPlayerFragment(){
        return getEpisodeActivity().programmeDetailEpisodePlayerFragment;
    }
    public void checkAndGetVideoPath()
    {
        Log.e("[TabListFragment", "checkAndGetVideoPath");
        this.getPlayerFragment().checkAndGetVideoPath();
    }

    public void initView(){

    }

    /**
     * Steps run in this order: clear the share flag, swap the player's video, request its playback
     * path, and rebind the sibling tab list fragment. Then apiPath is pointed at the video data
     * URL for the host's targetId, which is appended to the base link.
     */
    void changeVideo(ArrayList<ProgrammeVideo> newVideo) {
        this.getPlayerFragment().isShare = false;
        this.getPlayerFragment().changeVideo(newVideo);
        this.getPlayerFragment().checkAndGetVideoPath();
        this.getEpisodeActivity().programmeDetailEpisodeTabListFragment.bindVideoInfo(true);
        apiPath = ServerLink.GET_VIDEO_DATA + this.getEpisodeActivity().targetId;

        this.listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume(){
        super.onResume();
    }



    @Override
    public void onLoadSuccess(Map json, Map meta){

    }
    /**
     * Each entry of programmeVideoCatchup holds one episode's videos and becomes its own
     * ProgrammeEpisodeRow, wrapped in a one-element outer list, with row mode 1.
     */
    public void bindCatchup()
    {
        ArrayList<ArrayList<ProgrammeVideo>> eppisodes = new ArrayList<ArrayList<ProgrammeVideo>>();

        for (ArrayList<ProgrammeVideo> v: this.getEpisodeActivity().programmeVideoCatchup){
            eppisodes.add(v);
            ProgrammeEpisodeRow row = new ProgrammeEpisodeRow(getFragmentActivity(), eppisodes, 1, this.getEpisodeActivity().programmeItem.isShowEpisodeNo(),this.event);
            row.setSize(1);
            // Rows get the screen width left over by the player: with screenWidth 1000 and
            // playerSizePerScreen 0.5 the cast gives 500.
            row.setMaxWidth((int) (App.screenWidth() * (1 - App.playerSizePerScreen)));
            row.setProgramme(this.getEpisodeActivity().programmeItem);

            rows.add(row);

            // A fresh outer list each pass means no two rows share the same list.
            eppisodes = new ArrayList<ArrayList<ProgrammeVideo>>();
        }

        // An 8dp spacer closes the episode rows.
        rows.add(new DummyHeightRow(App.me, "", App.dpToPx(8)));

        updateSelectedEpisode();
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Same shape as bindCatchup, but with row mode 2 and the player fragment's pooledStatus passed
     * to each row.
     */
    public void bindVOD()
    {

        ArrayList<ArrayList<ProgrammeVideo>> eppisodes = new ArrayList<ArrayList<ProgrammeVideo>>();

        for (ArrayList<ProgrammeVideo> v: this.getEpisodeActivity().programmeVideoVOD){
            eppisodes.add(v);
            ProgrammeEpisodeRow row = new ProgrammeEpisodeRow(getFragmentActivity(), eppisodes, 2, getPlayerFragment().pooledStatus, this.getEpisodeActivity().programmeItem.isShowEpisodeNo(), this.event);
            row.setSize(1);
            row.setMaxWidth((int) (App.screenWidth() * (1 - App.playerSizePerScreen)));
            row.setProgramme(this.getEpisodeActivity().programmeItem);

            rows.add(row);

            eppisodes = new ArrayList<ArrayList<ProgrammeVideo>>();
        }

        rows.add(new DummyHeightRow(App.me, "", App.dpToPx(8)));

        updateSelectedEpisode();
        listAdapter.notifyDataSetChanged();
    }

    /**
     * The trailer gets one clip row and no 8dp spacer; updateList still adds its 60dp one
     * afterwards.
     */
    public void bindPreview()
    {

        ArrayList<ProgrammeVideo> cl = new ArrayList<ProgrammeVideo>();
        cl.add(this.getEpisodeActivity().trailer);
        ProgrammeClipRow clipRow = new ProgrammeClipRow(App.me,cl, true,this.event);
        rows.add(clipRow);
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Tries the title for the current language first (tc, sc or en), then falls back to the first
     * non-empty of tc_title, sc_title and en_title in that order. It returns "" when none is set.
     * Example: language English, en_title empty, tc_title "A" gives "A" through the fourth branch.
     */
    public String getShortClipTitle()
    {
        String title = "";

        if(this.getEpisodeActivity().videoData.containsKey("tc_title") && this.getEpisodeActivity().videoData.get("tc_title") != null && this.getEpisodeActivity().videoData.get("tc_title").toString().length() > 0 && UtilLang.getCurLang().equals(Locale.TRADITIONAL_CHINESE)){

            title = this.getEpisodeActivity().videoData.get("tc_title").toString();
        }
        else if(this.getEpisodeActivity().videoData.containsKey("sc_title") && this.getEpisodeActivity().videoData.get("sc_title") != null && this.getEpisodeActivity().videoData.get("sc_title").toString().length() > 0 && UtilLang.getCurLang().equals(Locale.SIMPLIFIED_CHINESE)){

            title = this.getEpisodeActivity().videoData.get("sc_title").toString();
        }
        else if(this.getEpisodeActivity().videoData.containsKey("en_title") && this.getEpisodeActivity().videoData.get("en_title") != null && this.getEpisodeActivity().videoData.get("en_title").toString().length() > 0 && UtilLang.getCurLang().equals(Locale.ENGLISH)){

            title = this.getEpisodeActivity().videoData.get("en_title").toString();
        }
        else if(this.getEpisodeActivity().videoData.containsKey("tc_title") && this.getEpisodeActivity().videoData.get("tc_title") != null && this.getEpisodeActivity().videoData.get("tc_title").toString().length() > 0 ){

            title = this.getEpisodeActivity().videoData.get("tc_title").toString();
        }
        else if(this.getEpisodeActivity().videoData.containsKey("sc_title") && this.getEpisodeActivity().videoData.get("sc_title") != null && this.getEpisodeActivity().videoData.get("sc_title").toString().length() > 0 ){

            title = this.getEpisodeActivity().videoData.get("sc_title").toString();
        }
        else if(this.getEpisodeActivity().videoData.containsKey("en_title") && this.getEpisodeActivity().videoData.get("en_title") != null && this.getEpisodeActivity().videoData.get("en_title").toString().length() > 0 ){

            title = this.getEpisodeActivity().videoData.get("en_title").toString();
        }

        return title;
    }


    /**
     * Adds one ProgrammeClipRow per video in the group, then an 8dp spacer. A null video list
     * returns before any row is added, spacer included.
     */
    public void bindClipsInfo(ProgrammeVideoGroup videoGroup)
    {
        // The title is only logged here.
        Log.e("", "bindClipsInfo " + getShortClipTitle());


        ArrayList<ProgrammeVideo> cl = new ArrayList<ProgrammeVideo>();
        if(videoGroup.videos == null) return;

        for (ProgrammeVideo c : videoGroup.videos) {
            if(cl.size() > 1)
            {
                cl = new ArrayList<ProgrammeVideo>();
            }
            cl.add(c);
            ProgrammeClipRow clipRow = new ProgrammeClipRow(getFragmentActivity(),cl,this.event);
            clipRow.setSize(1);
            rows.add(clipRow);
            cl = new ArrayList<ProgrammeVideo>();
        }

        rows.add(new DummyHeightRow(App.me, "", App.dpToPx(8)));

        listAdapter.notifyDataSetChanged();
    }

    /**
     * Order matters: addTab rebuilds the tab lists and header, removeTabItem drops everything
     * after row 0 (the indicator too), and addTabItem syncs the header and fills the rows.
     */
    void bindVideoInfo(){

        addTab();
        removeTabItem();
        addTabItem();
    }

    /**
     * Only catchup and VOD entries create tabs here, and only while the host is in that same mode;
     * clip and related entries pass the outer test but add nothing. In short-clip mode, each clip
     * group with videos adds a tab keyed by the group's title.
     */
    void addTab(){

        ArrayList<String> tabList = new ArrayList<String>();
        tabList.clear();
        item_type.clear();
        item_id.clear();

        String _item_type;
        String _item_id;


        for (Map m : getEpisodeActivity().programmeItem.tabs) {

            // Both keys must be present in each tab map: a missing key gives null and toString()
            // throws NullPointerException.
            _item_type = m.get("item_type").toString();
            _item_id = m.get("item_id").toString();

            Log.e("", "[TabListFragment] tabList " + _item_type);

            if (_item_type.equalsIgnoreCase(Common.CATCHUP) ||
                    _item_type.equalsIgnoreCase(Common.CLIP) ||
                    _item_type.equalsIgnoreCase(Common.VOD) ||
                    _item_type.equalsIgnoreCase(Common.RELATED)) {
                // Example: tab entries [catchup, vod] with a trailer, while the host is only in
                // catchup mode, give the labels Free catch-up and Trailer, with item_type
                // [catup_up, preview].
                if (getEpisodeActivity().isCatchup()) {


                    if (_item_type.equalsIgnoreCase(Common.CATCHUP)) {
                        tabList.add(getString(R.string.TXT_Free_Catch_up));
                        item_type.add("catup_up");
                        item_id.add(_item_id);

                        if (this.getEpisodeActivity().trailer != null) {
                            // The contains check keeps a single preview tab even when both a
                            // catchup and a VOD tab are added.
                            if (!item_type.contains("preview")) {
                                item_type.add("preview");
                                tabList.add(getString(R.string.TXT_Player_Trailer));
                                item_id.add(getEpisodeActivity().programmeId);
                            }
                        }
                    }

                }

                if (getEpisodeActivity().isVOD()) {

                    if (_item_type.equalsIgnoreCase(Common.VOD)) {
                        tabList.add(getString(R.string.TXT_Vod));
                        item_type.add("vod");
                        item_id.add(_item_id);


                        if (this.getEpisodeActivity().trailer != null) {
                            if (!item_type.contains("preview")) {
                                item_type.add("preview");
                                tabList.add(getString(R.string.TXT_Player_Trailer));
                                item_id.add(getEpisodeActivity().programmeId);
                            }
                        }
                    }

                }

            }
        }

        if(getEpisodeActivity().isShortClip())
        {

            for (ProgrammeVideoGroup videoGroup : getEpisodeActivity().programmeVideoGroupArrayList) {

                if(videoGroup.videos == null) continue;
                // The group containing the host's targetId becomes the tab to select, stored under
                // its display title.
                if(this.isShortClipInGroup(videoGroup.videos))
                {
                    selectedTab = Common.getTitleObject(videoGroup);
                }

                if(videoGroup.videos != null && videoGroup.videos.size() > 0) {
                    item_type.add(videoGroup.getTitle());
                    item_id.add(getEpisodeActivity().programmeId);
                    tabList.add(Common.getTitleObject(videoGroup));
                }

            }
        }


        // Compares each key to selectedTab ignoring case and sets curtab to its index; if nothing
        // matches, curtab keeps its earlier value.
        for(String tab: item_type) {
            if (tab.equalsIgnoreCase(selectedTab)) {
                curtab = item_type.indexOf(tab);
            }
        }

        // The header replaces row 0 only when row 0 is already a TabRow; otherwise it is appended
        // only to an empty list.
        if (tabList.size() > 0) {

            if(rows.size() > 0 && rows.get(0) instanceof TabRow) {
                tabRow = new TabRow(getFragmentActivity(), tabList, event, curtab);
                tabRow.setBackground(Color.rgb(0,0,0));
                rows.set(0, tabRow);
            }
            else if (rows.size() <= 0){
                tabRow = new TabRow(getFragmentActivity(), tabList, event, curtab);
                tabRow.setBackground(Color.rgb(0,0,0));
                rows.add(tabRow);
            }


        }



        if (tabList.size() > 0){

            // The indicator row takes the same labels and is moved to curtab.
            listAnimatedTabIndicator = new DummyRow(getActivity(), null, tabList, 1, 16);
            listAnimatedTabIndicator.animateTo(curtab);

            if (tabRow != null) {
                tabRow.animateAndScrollTo(curtab);
            }


            rows.add(listAnimatedTabIndicator);

            if(rows.size() > 1 && rows.get(0) instanceof TabRow) {
                rows.set(1, listAnimatedTabIndicator);
            }
            else if (rows.size() <= 1){
                rows.add(listAnimatedTabIndicator);
            }


            // The strip is created once; after that it is re-initialised with the new labels and
            // the same width as the rows.
            if(tabManager == null){
                tabManager = new TabManager(getFragmentActivity(), (LinearLayout) rootView.findViewById(R.id.tab_manager), tabCallBack, tabList, (int) (App.screenWidth() * (1-App.playerSizePerScreen)));
            }
            else{
                tabManager.init(getFragmentActivity(), (LinearLayout) rootView.findViewById(R.id.tab_manager), tabCallBack, tabList, (int) (App.screenWidth() * (1-App.playerSizePerScreen)));
            }
            tabManager.updateAndScroll(curtab);


        }

        listAdapter.notifyDataSetChanged();

        // Flags the menu for refresh and stops any refresh spinner left running.
        App.isNeedRefreshMenu = true;
        swipeLayout.setRefreshing(false);

    }

    /**
     * Keeps only row 0; a list of one row or none is left unchanged.
     */
    public void removeTabItem(){
        while (rows.size() > 1) {
            rows.remove(1);
        }
    }

    /**
     * The first time a nonzero tab is shown, the header and strip also scroll to bring it into
     * view; at other times they only move their marker. Then the rows for curtab are built.
     */
    public void addTabItem(){
        if(!isFirstLoad || curtab == 0) {
            if (tabRow != null) {
                tabRow.animateTo(curtab);
            }
            if(tabManager != null){
                tabManager.update(curtab);
            }
        }
        else{
            isFirstLoad = false;

            if (tabRow != null) {
                tabRow.animateAndScrollTo(curtab);
            }
            if(tabManager != null){
                tabManager.updateAndScroll(curtab);
            }
        }

        updateList();
    }

    /**
     * Mirrors the TabRow path for taps on the TabManager strip. It assumes row 0 is the TabRow
     * header, since the cast throws otherwise.
     */
    TabManager.Callback tabCallBack = new TabManager.Callback() {
        @Override
        public void onClick(Bundle customData) {
            curtab = customData.getInt("curTab");
            ((TabRow)rows.get(0)).curtab = curtab;

            removeTabItem();
            addTabItem();
            listAdapter.notifyDataSetChanged();
        }
    };


    /**
     * Compares each video's id, as text, to the host's targetId ignoring case, and stops at the
     * first match.
     */
    boolean isShortClipInGroup(ArrayList<ProgrammeVideo> programmeVideo)
    {

        boolean isShortClip = false;
        for (ProgrammeVideo v : programmeVideo) {
            if((""+v.id).equalsIgnoreCase(this.getEpisodeActivity().targetId))
            {
                isShortClip = true;
                break;
            }
        }

        return isShortClip;
    }


    /**
     * Does nothing when there are no tabs. Otherwise it records the current key, adds that tab's
     * rows after the header and ends with a 60dp spacer.
     */
    public void updateList(){

        if(item_type.size() != 0) {

            selectedTab = item_type.get(curtab);

            switch (item_type.get(curtab)) {

                case "catup_up":
                    bindCatchup();
                    break;
                case "vod":
                    bindVOD();
                    break;
                case "preview":
                    bindPreview();
                    break;

            }

            // Clip group tabs are matched by title, so every group whose title equals the current
            // key gets its clips bound.
            if (getEpisodeActivity().isShortClip()) {

                for (ProgrammeVideoGroup videoGroup : getEpisodeActivity().programmeVideoGroupArrayList) {
                    if (item_type.get(curtab).equalsIgnoreCase(videoGroup.getTitle())) {
                        bindClipsInfo(videoGroup);
                    }
                }
            }


            rows.add(new DummyHeightRow(App.me, "", App.dpToPx(60)));
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Marks each episode row with the host's curVideo, so the row holding the playing episode can
     * show as selected.
     */
    void updateSelectedEpisode()
    {
        for(ListRow _row : rows){

            if(_row instanceof ProgrammeEpisodeRow){

                ProgrammeEpisodeRow episodeRow = (ProgrammeEpisodeRow)_row;
                episodeRow.setSelected(getEpisodeActivity().curVideo);
            }

        }
        listAdapter.notifyDataSetChanged();
    }
}
