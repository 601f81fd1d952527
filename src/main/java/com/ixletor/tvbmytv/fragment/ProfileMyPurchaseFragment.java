/*
 * Shows the signed-in user's purchase history as a tabbed list. onCreateView sets up the base list
 * fragment, starts getPurchaseHistory through reload, then builds the tab bar, whose first
 * addTabItem call finds planHistory empty. When the history request succeeds, its entries are
 * appended to planHistory and addTabItem turns them into plan rows, one or two entries per row
 * depending on getNumOfRow. Tab clicks and configuration changes clear rows and rebuild them from
 * the current tab and the cached planHistory, so no new request is made.
 */
package com.ixletor.tvbmytv.fragment;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.app.ServerLink;
import com.ixletor.tvbmytv.listrow.AdRow;
import com.ixletor.tvbmytv.listrow.DummyHeightRow;
import com.ixletor.tvbmytv.listrow.ProfileMyPurchaseCoinRow;
import com.ixletor.tvbmytv.listrow.ProfileMyPurchasePlanRow;
import com.ixletor.tvbmytv.listrow.SepRow;
import com.ixletor.tvbmytv.listrow.ShopCoinHeaderRow;
import com.ixletor.tvbmytv.model.PurchaseHistory;
import com.ixletor.tvbmytv.network.TVBServerTaskListener;
import com.ixletor.tvbmytv.widget.NavTabItem;
import com.ixletor.tvbmytv.widget.TabManager;
import com.ixletor.tvbmytv.widget.TrackingManager;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.member.api.TvbMembershipAuthApi;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ProfileMyPurchaseFragment extends TVBListFragment {
    TabManager tabManager;
    ArrayList<NavTabItem> tabs;
    boolean isBack = false;
    /**
     * Selected tab index, set by the tab callback; 0 builds plan rows, 1 builds coin rows, and any
     * other value builds no rows.
     */
    int curtab = 0;
    /**
     * Cache of history entries from the last successful request; cleared in reload and read by
     * setPlanItem each time rows are rebuilt.
     */
    ArrayList<PurchaseHistory> planHistory = new ArrayList<>();

    /**
     * Entries per plan row: two on a tablet in landscape, one otherwise. It is read on every
     * rebuild, so a rotation changes the packing once rows are rebuilt.
     */
    public int getNumOfRow() {

        return App.isTablet && !App.me.isPortrait() ? 2 : 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Both fields are assigned before super.onCreateView; rootView, rows and listAdapter, used
        // below, are in place once it returns.
        layoutRes = R.layout.fragment_profile_my_purchase;
        apiPath = "";

        super.onCreateView(inflater, container, savedInstanceState);
        initView();
        setBack(true);
        setTitle(getString(R.string.TXT_MEMBER_My_Purchase));
        // reload runs before initTabBar, so the first addTabItem sees a cleared planHistory and
        // plan rows appear only when the history request completes.
        reload();
        initTabBar();
        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rows are rebuilt only if some exist, so a rotation before the history arrives rebuilds
        // nothing; otherwise the new column count from getNumOfRow is applied to the cached
        // history.
        if (rows.size() > 0) {
            removeTabItem();
            initTabBar();
        }

        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onPrepareParams(HashMap<String, String> params) {

        super.onPrepareParams(params);
    }

    @Override
    public void reload() {
        // Clearing first keeps a repeated reload from appending the same entries to planHistory
        // twice.
        planHistory.clear();
        getPurchaseHistory();
        super.reload();

    }

    /**
     * Receives the chosen index under "curTab", sends a tab-open tracking event for tabs 0 to 2,
     * then replaces all rows with those of the new tab.
     */
    TabManager.Callback tabCallBack = new TabManager.Callback() {
        @Override
        public void onClick(Bundle bundle) {
            curtab = bundle.getInt("curTab");
            if (curtab == 0) {
                TrackingManager.startTrackButtonOther(getFragmentActivity(), "tabOpen", "tab", "phist", "pass", "");
            }
            if (curtab == 1) {
                TrackingManager.startTrackButtonOther(getFragmentActivity(), "tabOpen", "tab", "phist", "gocoin", "");
            }
            if (curtab == 2) {
                TrackingManager.startTrackButtonOther(getFragmentActivity(), "tabOpen", "tab", "phist", "vouchers", "");
            }
            removeTabItem();
            addTabItem();
            listAdapter.notifyDataSetChanged();
        }
    };

    void initTabBar() {
        // Only one label is passed to the tab manager.
        ArrayList<String> labels = new ArrayList<String>(Arrays.asList(getString(R.string.TXT_Plan)));
        // The first call creates the manager; later calls, such as after a rotation, re-initialise
        // the same instance on the current tab_manager view.
        if (tabManager == null) {

            tabManager = new TabManager(getFragmentActivity(), (LinearLayout) rootView.findViewById(R.id.tab_manager), tabCallBack, labels);
        } else {

            tabManager.init(getFragmentActivity(), (LinearLayout) rootView.findViewById(R.id.tab_manager), tabCallBack, labels);
        }
        // Marks the stored tab as selected and adds its rows, so a rebuild keeps the tab the user
        // was on.
        tabManager.update(curtab);
        addTabItem();
    }

    /**
     * Empties the shared rows list and refreshes the adapter; callers follow it with addTabItem to
     * repopulate.
     */
    public void removeTabItem() {
        rows.clear();
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Appends rows for curtab without clearing first; an index other than 0 or 1 adds nothing.
     */
    public void addTabItem() {
        Log.e(TAG, "addTabItem" + curtab);
        switch (curtab) {
            case 0:
                setPlanItem();
                break;
            case 1:
                setCoinItem();
                break;

        }
        // Jumps back to the top only when the list already shows children.
        if (listView.getChildCount() > 0)
            listView.setSelection(0);


    }


    /**
     * Groups planHistory into chunks of getNumOfRow entries, each chunk becoming one plan row
     * followed by an 8 dp spacer. For example, five entries on a landscape tablet give rows (1,2),
     * (3,4) and (5), three spacers, then a 44 dp bottom spacer: seven rows in all.
     */
    void setPlanItem() {
        ArrayList<PurchaseHistory> temp = new ArrayList<PurchaseHistory>();
        for (PurchaseHistory i : planHistory) {
            if (temp.size() < getNumOfRow()) {
                temp.add(i);
            }

            // A full chunk is emitted and a fresh list is started, so each row keeps its own list.
            if (temp.size() >= getNumOfRow()) {
                rows.add(new ProfileMyPurchasePlanRow(App.me, temp, event));
                rows.add(new DummyHeightRow(App.me, "", App.dpToPx(8)));

                temp = new ArrayList<PurchaseHistory>();
            }
        }

        // Emits the leftover entries when the count is not a multiple of the column count.
        if (temp.size() > 0 && temp.size() < getNumOfRow()) {
            rows.add(new ProfileMyPurchasePlanRow(App.me, temp, event));
            rows.add(new DummyHeightRow(App.me, "", App.dpToPx(8)));
        }

        // The 44 dp bottom spacer is added only when there is at least one row, so an empty
        // history leaves the list empty.
        if (rows.size() > 0)
            rows.add(new DummyHeightRow(App.me, "", App.dpToPx(44)));

        listAdapter.notifyDataSetChanged();


    }

    /**
     * Coin tab: two coin rows around a separator, built without any history data.
     */
    void setCoinItem() {
        rows.add(new ProfileMyPurchaseCoinRow(App.me, event));
        rows.add(new SepRow(App.me, event));
        rows.add(new ProfileMyPurchaseCoinRow(App.me, event));
    }

    public void initView() {
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onInitRowType(ArrayList<String> list) {
        list.add(ShopCoinHeaderRow.class.getSimpleName());
        list.add(ProfileMyPurchasePlanRow.class.getSimpleName());
        list.add(ProfileMyPurchaseCoinRow.class.getSimpleName());
        list.add(AdRow.class.getSimpleName());
        list.add(AdRow.class.getSimpleName() + "1");
        list.add(AdRow.class.getSimpleName() + "2");
        list.add(AdRow.class.getSimpleName() + "3");
        list.add(SepRow.class.getSimpleName());
        list.add(DummyHeightRow.class.getSimpleName());
    }

    /**
     * Left empty: the rows come from getPurchaseHistory, not from the base class load.
     */
    @Override
    public void onLoadSuccess(Map json, Map meta) {
    }

    @Override
    public void _onRowBtnClick(View v, ListRow row, Bundle bundle) {

        if (bundle.containsKey("action")) {
            String action = bundle.getString("action");
            if (action.equalsIgnoreCase("buycoin")) {
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // A transparent window background lets the layout draw its own shape without the
                // default dialog frame.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_yes_no);

                TextView text_positive = (TextView) dialog.findViewById(R.id.text_positive);
                TextView text_negative = (TextView) dialog.findViewById(R.id.text_negative);
                TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                TextView text_content = (TextView) dialog.findViewById(R.id.text_content);

                text_title.setText("Confirm your in-App Purchase");
                text_content.setText("Do you want to buy Go-coin 250 for HKD 200?");

                text_positive.setText("Buy");
                text_positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Buy closes the hosting activity only when isBack is set, then dismisses
                        // the dialog; Cancel only dismisses.
                        if (isBack)
                            getActivity().finish();
                        dialog.dismiss();
                    }
                });
                text_negative.setText("Cancel");
                text_negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                    }
                });
                dialog.show();
            }

            if (action.equalsIgnoreCase("buyplan")) {
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_yes_no);

                TextView text_positive = (TextView) dialog.findViewById(R.id.text_positive);
                TextView text_negative = (TextView) dialog.findViewById(R.id.text_negative);
                TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                TextView text_content = (TextView) dialog.findViewById(R.id.text_content);

                text_title.setText("Confirm your in-App Purchase");
                text_content.setText("Do you want to buy " + "月費計劃");

                text_positive.setText("Buy");
                text_positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isBack)
                            getActivity().finish();
                        dialog.dismiss();
                    }
                });
                text_negative.setText("Cancel");
                text_negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                    }
                });
                dialog.show();
            }

        }

    }


    /**
     * Requests GET_BUY_HISTORY with the common server parameters; on success it logs the result,
     * serialises the "content" entry of json and refreshes the adapter without changing rows.
     */
    public void getPlans() {
        HashMap<String, String> params = App.me.serverParams();
        stm.startTask(ServerLink.GET_BUY_HISTORY, params, new TVBServerTaskListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) {

                Log.e("", "GET_BUY_HISTORY" + result);
                String objsJson = new Gson().toJson(json.get("content"));

                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String result, String code, String msg) {

            }
        });
    }

    public void getPurchaseHistory() {
        HashMap<String, String> params = App.me.serverParams();
        // Asks for up to 1000 records at once and sends the membership token as a header.
        params.put("limit", "1000");

        HashMap<String, String> headerParams = new HashMap<>();
        headerParams.put("token", TvbMembershipAuthApi.getToken());
        // If no server task manager exists, no request is made and planHistory stays empty.
        if (stm != null)
            stm.startTask(ServerLink.GET_PURCHASE_HISTORY, params, headerParams, new TVBServerTaskListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String result) {
                    // Any exception while parsing or building rows is caught and dropped, so a bad
                    // response shows no error.
                    try {

                        // Round-trips "content" through Gson: the untyped map data becomes JSON
                        // text and is parsed back as a typed PurchaseHistory list.
                        String objsJson = new Gson().toJson(json.get("content"));
                        final ArrayList<PurchaseHistory> content = new Gson().fromJson(objsJson, new TypeToken<ArrayList<PurchaseHistory>>() {
                        }.getType());
                        Log.e("", "content" + content.size());

                        ArrayList<PurchaseHistory> episodes = new ArrayList<>();
                        // Entries are appended to planHistory, then addTabItem adds their rows to
                        // the existing rows without clearing them.
                        for (PurchaseHistory i : content) {
                            planHistory.add(i);
                        }
                        addTabItem();


                    } catch (Exception e) {
                    }
                }

                @Override
                public void onError(String result, String code, String msg) {

                }
            });
    }
}
