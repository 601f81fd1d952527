/*
 * Shows the member zone as one scrolling list: a profile header, a two-tab bar for favourites and
 * watch history, an animated indicator row, the chosen tab's items packed into grid rows from
 * App.favs or App.historys, and a bottom spacer. Any tab change, resume, load success, deletion or
 * layout change rebuilds the whole list by clearing rows and calling addTabItem. Row clicks are
 * routed by their "action" value to other screens or to confirmed server deletes, which update the
 * cache and rebuild. A title-bar button logs out after confirmation.
 */
package com.ixletor.tvbmytv.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.ixletor.tvbmytv.Common;
import com.ixletor.tvbmytv.activity.EditorialGroupActivity;
import com.ixletor.tvbmytv.activity.EpisodeGroupActivity;
import com.ixletor.tvbmytv.activity.HomeActivity;
import com.ixletor.tvbmytv.activity.ProfileMyPurchaseActivity;
import com.ixletor.tvbmytv.activity.ProfileMyShelfActivity;
import com.ixletor.tvbmytv.activity.ProfileMyWalletActivity;
import com.ixletor.tvbmytv.activity.ProgrammeDetailActivity;
import com.ixletor.tvbmytv.activity.ProgrammeDetailEpisodeActivity;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.app.ServerLink;
import com.ixletor.tvbmytv.listrow.DummyHeightRow;
import com.ixletor.tvbmytv.listrow.EditorialItemType1Row;
import com.ixletor.tvbmytv.listrow.HistoryRow;
import com.ixletor.tvbmytv.listrow.ProfileHeaderRow;
import com.ixletor.tvbmytv.listrow.SepRow;
import com.ixletor.tvbmytv.listrow.TabRow;
import com.ixletor.tvbmytv.model.EditorialGroup;
import com.ixletor.tvbmytv.model.FlattenedEditorialGroupItem;
import com.ixletor.tvbmytv.model.History;
import com.ixletor.tvbmytv.network.TVBServerTaskListener;
import com.ixletor.tvbmytv.widget.DummyRow;
import com.ixletor.tvbmytv.widget.NavTabItem;
import com.ixletor.tvbmytv.widget.TabManager;
import com.ixletor.tvbmytv.widget.TrackingManager;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.applicationconfig.TVBConfig;
import com.cydara.member.api.TvbMembershipAuthApi;
import com.cydara.member.api.dataobject.StatusResponse;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ProfileFragment extends TVBListFragment {
    /**
     * Read from the launching intent's "isback" extra in onCreateView; when true the title bar is
     * given a back button.
     */
    boolean             isBack         = false;
    TabManager          tabManager;
    /**
     * Selected tab index: 0 builds favourites, 1 builds watch history. Any other value makes
     * addTabItem add only the header, tab and indicator rows.
     */
    int                 curtab         = 0;
    /**
     * Indicator row that sits right below the tab row; _onRowBtnClick animates it to the newly
     * chosen tab.
     */
    DummyRow            listAnimatedTabIndicator;
    TabRow              tabRow;
    ArrayList<NavTabItem> tabs;
    /**
     * Called by TabManager, the floating tab bar, with the new index under "curTab". It rebuilds
     * the rows for that tab. The final notify also covers the case where the data is null and only
     * the header and tab rows were added, since the content setters notify only when they have
     * data.
     */
    TabManager.Callback tabCallBack = new TabManager.Callback() {
        @Override
        public void onClick(Bundle params) {
            curtab = params.getInt("curTab");
            removeTabItem();
            addTabItem();
            listAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Keeps empty-result dialogs from stacking. It is set before a dialog opens and cleared in
     * that dialog's dismiss handler, so at most one such dialog is open at a time.
     */
    boolean dialogShown=false;
    /**
     * History items per row: tablet 2 in portrait and 3 in landscape, phone 1. It is re-read on
     * every loop step in setHistory, so the current orientation decides the packing.
     */
    public int getNumOfEpisodeRow(){
        return App.isTablet? ((App.me.isPortrait())? 2:3): 1;
    }
    public int getNumOfRow(){
        // tablet: 4 items a row in portrait, 6 in landscape; phone: 3 items a row
        return App.isTablet? ((App.me.isPortrait())? 4:6): 3;
    }
    /**
     * Rows are sized for the old width. The list is emptied and notified at once, then the rebuild
     * is posted with a zero delay so it runs after the current message has finished. initTabBar
     * re-inits the floating tab bar and adds the rows back. Nothing happens when the list is
     * already empty.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        /* refresh list to make fix layout width*/

        if(rows.size()>0){
            rows.clear();
            listAdapter.notifyDataSetChanged();
            this.listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeTabItem();
                    initTabBar();
                }
            },0);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // layoutRes and apiPath are assigned before the super call so they are already set when it
        // runs.
        layoutRes = R.layout.fragment_profile;
        apiPath = ServerLink.GET_HISTORY;
        super.onCreateView(inflater, container, savedInstanceState);
        initView();
        isBack = getActivity().getIntent().getBooleanExtra("isback", false);
        if (isBack) {
            setBack(true);
        }
        setTitle(getString(R.string.TXT_MENU_Member_Zone));
        // The logout button is only added if the member is logged in when the view is created; it
        // is not added or removed later in this class.
        if (TvbMembershipAuthApi.isLoggedIn()) {
            setRight(getString(R.string.TXT_Logout), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Common.showYesNoDialog(getActivity(), TVBConfig.shareInstance().getMessage(TvbMembershipAuthApi.currentLanguage, "TXT_Are_you_sure", getString(R.string.TXT_Are_you_sure)),
                            TVBConfig.shareInstance().getMessage(TvbMembershipAuthApi.currentLanguage, "TXT_YES", getString(R.string.TXT_OK)), TVBConfig.shareInstance().getMessage(TvbMembershipAuthApi.currentLanguage, "TXT_Cancel", getString(R.string.TXT_Cancel)), new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            // Only a reply with what == 1 goes on to log out; any other reply from
                            // the yes/no dialog does nothing.
                            if (msg.what == 1) {
                                showLoading();
                                TvbMembershipAuthApi.OnCompleteHandler<StatusResponse> handler = new TvbMembershipAuthApi.OnCompleteHandler<StatusResponse>() {
                                    @Override
                                    public void onComplete(StatusResponse parsedObject, TvbMembershipAuthApi.ResultStatus status) {
                                        // The spinner is hidden first whatever the outcome. On
                                        // success the local session is cleared and the menu is
                                        // flagged for refresh; on failure only the "fail" tracking
                                        // event is sent and the member stays logged in.
                                        hideLoading();
                                        if(status == TvbMembershipAuthApi.ResultStatus.SUCCESS)
                                        {
                                            TrackingManager.startTrackGeneral(getFragmentActivity(), "funcCallback", "logout", "", "", "", "", App.me.getMemberId(),App.me.getNetworkType(),"","","success");
                                            TrackingManager.startTrackGeneral(getFragmentActivity(), "funcCallback", "logout", "", "", "", "", App.me.getMemberId(),App.me.getNetworkType(),"","","success");
                                            App.me.logout();
                                            App.isNeedRefreshMenu = true;
                                        }else {
                                            TrackingManager.startTrackGeneral(getFragmentActivity(), "funcCallback", "logout", "", "", "", "", App.me.getMemberId(),App.me.getNetworkType(),"","","fail");
                                        };
                                        // When this activity is the task root, it is used as
                                        // HomeActivity and switched to fragment index 0 after
                                        // either outcome.
                                        if (getFragmentActivity().isTaskRoot()) {
                                            ((HomeActivity) getFragmentActivity()).changeFragment(0);
                                        }
                                    }
                                };
                                TvbMembershipAuthApi.requestLogout(handler, TvbMembershipAuthApi.getToken());
                            }
                        }
                    });
                }
            });
        }
        // reload starts the history and favourite fetches and the base load; initTabBar then
        // builds rows at once from whatever App already holds. The list is refreshed again by
        // onLoadSuccess and onResume.
        reload();
        initTabBar();

        return rootView;
    }

    @Override
    public void onPrepareParams(HashMap<String, String> params){
        super.onPrepareParams(params);
    }
    @Override
    public void reload(){
        // refresh history and fav
        App.me.getHistorys(new Handler(){
            @Override
            public void handleMessage(Message msg) {
            }
        });
        App.me.getFav(new Handler(){
            @Override
            public void handleMessage(Message msg) {
            }
        });
                    super.reload();
    }
    /**
     * Rebuild used after a single delete. rows.clear is repeated inside removeTabItem, which also
     * notifies the adapter, so the list is blank before addTabItem fills it again.
     */
    public void _reload(){
        // rebuild the rows from the cached data
        rows.clear();
        removeTabItem();
        addTabItem();
    }
    /**
     * Creates the TabManager once and re-inits it on later calls, such as after a layout change,
     * with the current root view. The label order must match curtab: index 0 favourites, index 1
     * history.
     */
    void initTabBar() {
        ArrayList<String> labels = new ArrayList<String>(Arrays.asList(getString(R.string.TXT_Favourite),getString(R.string.TXT_Watch_History)));
        if (tabManager == null) {
            tabManager = new TabManager(getFragmentActivity(), (LinearLayout) rootView.findViewById(R.id.tab_manager), tabCallBack,  labels);
        }else{
            tabManager.init(getFragmentActivity(), (LinearLayout) rootView.findViewById(R.id.tab_manager), tabCallBack, labels);
        }

        addTabItem();
    }
    /**
     * Clears every row, including the header and tab rows, not just the tab content. It notifies
     * at once so the list never shows old rows during a rebuild.
     */
    public void removeTabItem() {
        rows.clear();
        listAdapter.notifyDataSetChanged();
    }
    /**
     * Expects rows to be empty on entry. Then the header lands at index 0, size equals 1, and the
     * tab row and indicator follow. The final order is header, tab, indicator, content rows,
     * spacer. If rows were not empty, a second header would be added with no tab row.
     */
    public void addTabItem() {

        rows.add(new ProfileHeaderRow(App.me, this.event));
        if (rows.size() == 1) {
            // add a tab
            tabRow = new TabRow(getFragmentActivity(), new ArrayList(Arrays.asList(getString(R.string.TXT_Favourite), getString(R.string.TXT_Watch_History))), this.event, curtab);
            rows.add(tabRow);
            listAnimatedTabIndicator = new DummyRow(getActivity(), null, new ArrayList(Arrays.asList(getString(R.string.TXT_Favourite), getString(R.string.TXT_Watch_History))), 1, 16);
            rows.add(listAnimatedTabIndicator);
            // Sets the tab row to the kept selection so a rebuild does not reset its highlight to
            // the first tab.
            tabRow.animateTo(curtab);
        }

        switch (curtab) {
            case 0:
                setFavourite();
                break;
            case 1:
                setHistory();
                break;
        }
        // Scrolls back to the header after every rebuild, even when only a tab changed.
        listView.setSelection(0);
    }

    /**
     * If App.favs is null, only the no-result dialog opens and no content or spacer rows are
     * added. Otherwise favourites are packed getNumOfRow at a time. For example, on a phone (3 per
     * row) with 7 favourites, rows of 3, 3 and 1 are added.
     */
    void setFavourite(){
        if(App.favs==null && !dialogShown){
            dialogShown=true;
            Common.showMessageDialog(getActivity(), getString(R.string.TXT_MSG_Fav_No_Result), new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    dialogShown=false;
                }
            });
        }else if (App.favs!=null) {
            ArrayList<FlattenedEditorialGroupItem> temp = new ArrayList<>();
            for (FlattenedEditorialGroupItem item : App.favs) {
                if(temp.size()<getNumOfRow() )
                    temp.add(item);
                // When temp is full, the row is flushed and a new list is started, so the add
                // above always finds room.
                if (temp.size() == getNumOfRow()) {
                    rows.add(new EditorialItemType1Row(App.me, temp, this.event, true));
                    temp = new ArrayList<>();
                }
            }
            // Adds the leftover partial row, such as the single item in the 7-item example. Full
            // rows were already flushed in the loop, so the upper bound always holds here.
            if(temp.size()>0 && temp.size()<getNumOfRow())
                rows.add(new EditorialItemType1Row(App.me, temp, this.event, true));

            // An empty but non-null list adds no item rows, shows the no-result dialog, and still
            // gets the spacer below.
            if(App.favs.size()==0 && !dialogShown){
                dialogShown=true;
                Common.showMessageDialog(getActivity(), getString(R.string.TXT_MSG_Fav_No_Result), new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        dialogShown=false;
                    }
                });
            }
            // A 60dp blank row at the end so the last items can scroll clear of the bottom edge.
            rows.add(new DummyHeightRow(App.me, "", App.dpToPx(60)));
            listAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Same packing as setFavourite but uses getNumOfEpisodeRow. On a landscape tablet (3 per row)
     * with 5 entries, it adds rows of 3 and 2. A null App.historys gives only the dialog and no
     * spacer.
     */
    void setHistory() {
        if(App.historys==null && !dialogShown){
            dialogShown=true;
            Common.showMessageDialog(getActivity(), getString(R.string.TXT_MSG_History_No_Result), new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    dialogShown=false;
                }
            });
        }else if (App.historys!=null) {
            ArrayList<History> temp = new ArrayList<>();
            for (History item : App.historys) {
                if(temp.size()<getNumOfEpisodeRow())
                    temp.add(item);
                // Uses >= where setFavourite uses ==. Since temp never grows past the limit, both
                // flush at the same point.
                if (temp.size() >= getNumOfEpisodeRow()) {
                    rows.add(new HistoryRow(App.me, temp, this.event));
                    temp = new ArrayList<>();
                }
            }
            if(temp.size()>0 && temp.size()<getNumOfEpisodeRow())
                rows.add(new HistoryRow(App.me, temp, this.event));

            if(App.historys.size()==0 && !dialogShown){
                dialogShown=true;
                Common.showMessageDialog(getActivity(), getString(R.string.TXT_MSG_History_No_Result), new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        dialogShown=false;
                    }
                });
            }
            rows.add(new DummyHeightRow(App.me, "", App.dpToPx(60)));
            listAdapter.notifyDataSetChanged();
        }
    }


    public void initView() {

    }

    @Override
    public void _onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
        // Shows the floating tab bar once the first visible row is at index 2 or higher, meaning
        // the header (0) and the in-list tab row (1) have scrolled off. Otherwise it is hidden so
        // the two tab bars never show together.
        if(tabManager!=null){
            if(firstVisibleItem>=2){
                tabManager.show();
            }else{
                tabManager.hide();
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        removeTabItem();
        addTabItem();
    }

    /**
     * Registers the row view types. Every row class that addTabItem and the setters add is listed
     * here, along with SepRow.
     */
    @Override
    public void onInitRowType(ArrayList<String> classes) {
        classes.add(ProfileHeaderRow.class.getSimpleName());
        classes.add(TabRow.class.getSimpleName());
        classes.add(DummyRow.class.getSimpleName());
        classes.add(HistoryRow.class.getSimpleName());
        classes.add(EditorialItemType1Row.class.getSimpleName());
        classes.add(SepRow.class.getSimpleName());
        classes.add(DummyHeightRow.class.getSimpleName());
    }

    /**
     * The response maps are not read. The list is rebuilt only from the App caches.
     */
    @Override
    public void onLoadSuccess(Map json, Map meta) {
        removeTabItem();
        addTabItem();
    }

    /**
     * A TabRow click tracks the tab, syncs the floating TabManager, rebuilds, then animates the
     * indicator. The action checks below run for any row. The action strings are all different, so
     * at most one branch matches a click.
     */
    @Override
    public void _onRowBtnClick(View v, ListRow listRow, Bundle params) {
        if(listRow instanceof TabRow) {
            curtab = params.getInt("curTab");
            if(curtab == 0)
                TrackingManager.startTrackButtonOther(getFragmentActivity(), "tabOpen", "tab", "mem", "favorite", "");
            if(curtab == 1)
                TrackingManager.startTrackButtonOther(getFragmentActivity(), "tabOpen", "tab", "mem", "history", "");
            tabManager.update(curtab);
            removeTabItem();
            addTabItem();
            listAdapter.notifyDataSetChanged();

            if(listAnimatedTabIndicator!=null)
                listAnimatedTabIndicator.animateTo(curtab);
        }
        if(params.containsKey("action")) {
            String action = params.getString("action");
            if (action.equalsIgnoreCase("goMyPurchase")){

                Intent intent = new Intent(getFragmentActivity(),ProfileMyPurchaseActivity.class);
                getFragmentActivity().startActivity(intent);
            }
            if (action.equalsIgnoreCase("goMyWallet")){

                Intent intent = new Intent(getFragmentActivity(),ProfileMyWalletActivity.class);
                getFragmentActivity().startActivity(intent);
            }
            if (action.equalsIgnoreCase("goMyShelf")){

                Intent intent = new Intent(getFragmentActivity(),ProfileMyShelfActivity.class);
                getFragmentActivity().startActivity(intent);
            }



        }
        if(params.containsKey("action")) {
            String action = params.getString("action");
            if (action.equalsIgnoreCase("goEditorialGroup")) {

                // Without a "type" the click is dropped and nothing opens.
                if (!params.containsKey("type"))
                    return;

                String type = params.getString("type");
                if (type.equalsIgnoreCase("EditorialGroup")) {
                    // The "target" extra is expected to hold an EditorialGroup. Its id and name
                    // are passed as strings under "targetId" and "targetName".
                    EditorialGroup item = (EditorialGroup) params.getSerializable("target");
                    Log.e(TAG, "clicked" + item.editorial_group_name);
                    Intent intent = new Intent(getFragmentActivity(), EditorialGroupActivity.class);
                    intent.putExtra("targetId", item.id + "");
                    intent.putExtra("targetName", item.editorial_group_name + "");
                    getFragmentActivity().startActivity(intent);
                }

                if (type.equalsIgnoreCase("EpisodeGroup")) {
                    EditorialGroup item = (EditorialGroup) params.getSerializable("target");
                    Intent intent = new Intent(getFragmentActivity(), EpisodeGroupActivity.class);
                    intent.putExtra("targetId", item.id + "");
                    intent.putExtra("targetName", item.editorial_group_name + "");
                    getFragmentActivity().startActivity(intent);
                }

            }


            if (action.equalsIgnoreCase("goEditorialItem")) {

                // Here the expiry check comes before tracking, so expired favourites are not
                // tracked. The containsKey check makes a missing flag count as not expired.
                if(params.containsKey("isExpired") && params.getBoolean("isExpired")) {
                    Common.showMessageDialog(getActivity(), getString(R.string.TXT_MSG_Fav_Expired), null);
                    return;
                }

                TrackingManager.startTrackButton(App.curAct, "prog", "fav", "", (String) params.get("targetId"));
                Intent intent = new Intent(getFragmentActivity(), ProgrammeDetailActivity.class);
                Log.e("",",targetId"+params.getString("targetId"));
                intent.putExtra("targetId", params.getString("targetId"));
                getFragmentActivity().startActivity(intent);
            }

            if (action.equalsIgnoreCase("goEpisodeItem")) {

                // Unlike the favourite branch, the click is tracked before the expiry check, so
                // expired episodes are tracked too. Bundle.getBoolean gives false for a missing
                // key.
                TrackingManager.startTrackButton(getFragmentActivity(), "epi", "hist", "", (String) params.get("targetId"));

                if(params.getBoolean("isExpired")) {
                    Common.showMessageDialog(getActivity(), getString(R.string.TXT_MSG_Watch_History_Expired), null);
                    return;
                }
                Intent intent = new Intent(getFragmentActivity(), ProgrammeDetailEpisodeActivity.class);

                // Programme id, episode id and start time are passed through unchanged as strings
                // from the row's params.
                intent.putExtra("targetId", params.getString("targetId"));
                intent.putExtra("episodeId", params.getString("episodeId"));
                intent.putExtra("starttime", params.getString("starttime"));
                getFragmentActivity().startActivity(intent);
            }

            // Only rows from the favourites grid reach this branch, and only for a logged-in
            // member. After confirmation, the programme id is sent as a query parameter. On
            // success the cached favourite is updated through updateFav and the list rebuilt. On
            // error only the spinner is hidden, so the row stays.
            if (action.equalsIgnoreCase("delete_editorial") && listRow instanceof EditorialItemType1Row) {
                if (!TvbMembershipAuthApi.isLoggedIn())
                    return;

                final FlattenedEditorialGroupItem item = (FlattenedEditorialGroupItem) params.getSerializable("target");
                final String targetId = params.getString("targetId");
                final String targetName = params.getString("targetName");

                Common.showYesNoDialog(getActivity(), String.format(getString(R.string.TXT_MSG_Remove_Fav), item.title),
                        TVBConfig.shareInstance().getMessage(TvbMembershipAuthApi.currentLanguage, "TXT_OK", getString(R.string.TXT_OK)),
                        TVBConfig.shareInstance().getMessage(TvbMembershipAuthApi.currentLanguage, "TXT_No", getString(R.string.TXT_No)),
                        new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                if (msg.what == 1) {
                                    TrackingManager.startTrackButtonOther(getFragmentActivity(), "funcCall", "removeFav", "prog", targetName, targetId);
                                    HashMap<String, String> params = App.me.serverParams();
                                    // The header map starts as a second serverParams map, and the
                                    // token is added to it.
                                    HashMap<String, String> header = App.me.serverParams();
                                    header.put("token", TvbMembershipAuthApi.getToken());
                                    stm.startTask(ServerLink.DEL_SINGLE_FAVORITE + "?programme_id=" + targetId, params, header, new TVBServerTaskListener() {
                                            @Override
                                            public void onStart() {
                                                showLoading();
                                            }

                                            @Override
                                            public void onSuccess(String result) {
                                                App.me.updateFav(item);
                                                Common.showMessageDialog(getActivity(), TVBConfig.shareInstance().getMessage(TvbMembershipAuthApi.currentLanguage, "TXT_FAV_Favorite_Del", getString(R.string.TXT_FAV_Favorite_Del)), null);
                                                hideLoading();
                                                _reload();
                                            }

                                            @Override
                                            public void onError(String result, String errorCode, String errorMsg) {
                                                hideLoading();

                                            }
                                        }, 5);
                                }
                            }
                        });
            }
            // History rows share the "delete_editorial" action and are told apart by row class.
            // The dialog title is the episode's full name.
            if (action.equalsIgnoreCase("delete_editorial") && listRow instanceof HistoryRow) {
                if (!TvbMembershipAuthApi.isLoggedIn())
                    return;

                final History history = (History) params.getSerializable("target");
                final String episodeId = params.getString("episodeId");
                final String targetName = params.getString("targetName");

                String dialogTitle = history.getFullEpisodeName();

                Common.showYesNoDialog(getActivity(), String.format(getString(R.string.TXT_MSG_Remove_Watch_History), dialogTitle),
                        getString(R.string.TXT_OK), getString(R.string.TXT_No),
                        new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                if (msg.what == 1) {
                                    TrackingManager.startTrackButtonOther(getFragmentActivity(), "funcCall", "removeHist", "prog", targetName, episodeId);
                                    HashMap<String, String> params = App.me.serverParams();
                                    // Unlike the favourite delete, the header here holds only the
                                    // token.
                                    HashMap<String, String> header = new HashMap<>();
                                    header.put("token", TvbMembershipAuthApi.getToken());
                                    stm.startTask(ServerLink.DEL_SINGLE_HISTORY + "?episode_id=" + episodeId, params, header, new TVBServerTaskListener() {
                                        @Override
                                        public void onStart() {
                                            showLoading();
                                        }

                                        @Override
                                        public void onSuccess(String result) {
                                            Log.e("","ServerLink.DEL_SINGLE_HISTORY result"+result);
                                            // The entry is removed from the local cache before
                                            // _reload, so the rebuilt list no longer shows it. On
                                            // error nothing is removed.
                                            App.me.removeHistory(history);
                                            Common.showMessageDialog(getActivity(), getString(R.string.TXT_History_Del), null);
                                            hideLoading();
                                            _reload();
                                        }

                                        @Override
                                        public void onError(String result, String errorCode, String errorMsg) {
                                            hideLoading();

                                        }
                                    }, 5);
                                }
                            }
                        });
            }
        }
    }
}
