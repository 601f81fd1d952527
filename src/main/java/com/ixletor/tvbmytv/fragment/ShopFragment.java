/*
 * Shows the shop screen as a list. On creation it requests the coin balance and the subscription
 * plan list from the server, then fills the shared rows list for the selected tab. The tab
 * callback stores the tab index in curtab, clears rows and rebuilds them through addTabItem, which
 * builds plan rows for index 0 and coin rows for index 1. Plan rows come from the plans field,
 * which getPlans replaces on each successful response; it also appends one row per plan to rows.
 * Row button events whose action is buycoin or buyplan open a yes/no confirmation dialog.
 */
package com.ixletor.tvbmytv.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.app.ServerLink;
import com.ixletor.tvbmytv.listrow.AdRow;
import com.ixletor.tvbmytv.listrow.DummyHeightRow;
import com.ixletor.tvbmytv.listrow.SepRow;
import com.ixletor.tvbmytv.listrow.ShopCoinHeaderRow;
import com.ixletor.tvbmytv.listrow.ShopCoinRow;
import com.ixletor.tvbmytv.listrow.ShopPlanRow;
import com.ixletor.tvbmytv.listrow.ShopPlanSubscriptedRow;
import com.ixletor.tvbmytv.model.CoinBalance;
import com.ixletor.tvbmytv.model.Subscription;
import com.ixletor.tvbmytv.network.TVBServerTaskListener;
import com.ixletor.tvbmytv.widget.NavTabItem;
import com.ixletor.tvbmytv.widget.TabManager;
import com.ixletor.tvbmytv.widget.TrackingManager;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ShopFragment extends TVBListFragment {

    /**
     * Read from the host activity's intent extra isback in onCreateView. When true, the back
     * control is shown and a confirmed purchase also finishes the activity.
     */
    boolean isBack = false;
    /**
     * Index of the selected tab, set from the callback's curTab value. addTabItem maps 0 to plan
     * rows and 1 to coin rows, and builds nothing for any other index.
     */
    int curtab = 0;

    TabManager tabManager;
    ArrayList<NavTabItem> tabs;

    /**
     * Starts empty so setPackageItem can iterate before any plan response has been handled;
     * getPlans swaps in a new list on success.
     */
    ArrayList<Subscription> plans = new ArrayList<Subscription>();

    /**
     * Tracking labels follow the tab index: 0 reports gocoins, 1 plans and 2 vouchers. Any other
     * index sends no event, but the rows are still rebuilt.
     */
    TabManager.Callback tabCallBack = new TabManager.Callback() {
        @Override
        public void onClick(Bundle event) {
            curtab = event.getInt("curTab");

            if (curtab==0) {
                TrackingManager.startTrackButtonOther(getFragmentActivity(), "tabOpen", "tab", "shelf",
                    "gocoins", "");
            }
            if (curtab==1) {
                TrackingManager.startTrackButtonOther(getFragmentActivity(), "tabOpen", "tab", "shelf",
                        "plans", "");
            }
            if (curtab==2) {
                TrackingManager.startTrackButtonOther(getFragmentActivity(), "tabOpen", "tab", "shelf",
                        "vouchers", "");
            }

            // Clearing first keeps the previous tab's rows from staying above the new ones,
            // because addTabItem only appends.
            removeTabItem();
            addTabItem();
            listAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both fields are assigned before the superclass call so they are in place when it builds
        // the view; an empty apiPath is passed here.
        layoutRes = R.layout.fragment_shop;
        apiPath = "";
        super.onCreateView(inflater, container, savedInstanceState);

        initView();

        // Defaults to false when the launching intent has no isback extra.
        isBack = getActivity().getIntent().getBooleanExtra("isback",false);

        if(isBack){
            setBack(true);
        }

        setTitle(getString(R.string.TXT_MENU_Shop));

        // reload runs before initTabBar, so the first addTabItem sees whatever plans holds at that
        // point. If the plan response has not been handled yet, plans is empty and no plan rows
        // are added there; getPlans appends them when its response succeeds.
        reload();

        initTabBar();

        return rootView;
    }

    @Override
    public void onPrepareParams(HashMap<String, String> params) {
        super.onPrepareParams(params);
    }

    @Override
    public void reload() {
        // Both requests are started before the superclass reload. Their listeners update
        // App.coinBalance and rows independently of each other.
        getBalance();
        getPlans();
        super.reload();
    }

    void initTabBar(){
        // The tab bar gets a single label; curtab stays 0 until the callback reports another
        // index.
        ArrayList<String> assaultsList = new ArrayList<String>(Arrays.asList(
                getString(R.string.TXT_Plan)));

        tabManager = new TabManager(getFragmentActivity(),(LinearLayout) rootView.findViewById(R.id.tab_manager), tabCallBack, assaultsList);
        // Fills the list for the initial tab right after the bar is built.
        addTabItem();
    }

    public void removeTabItem() {
        rows.clear();
        listAdapter.notifyDataSetChanged();
    }

    public void addTabItem() {
        Log.e(TAG, "addTabItem" + curtab);

        switch (curtab) {
            case 0:
                setPackageItem();
                break;
            case 1:
                setCoinItem();
                break;
            default:
                break;
        }

        // Scrolls back to the first row after each rebuild, so a tab switch does not keep the old
        // scroll offset.
        listView.setSelection(0);
    }

    void setCoinItem(){

        // Adds nine rows in a fixed layout: a header, spacers of 8dp converted to pixels, and five
        // coin rows. None of them depends on loaded data.
        rows.add(    new ShopCoinHeaderRow( App.me, event ) );
        rows.add(    new DummyHeightRow( App.me, "", App.dpToPx(8) ) );
        rows.add(    new ShopCoinRow( App.me, event ) );
        rows.add(    new ShopCoinRow( App.me, event ) );
        rows.add(    new DummyHeightRow( App.me, "", App.dpToPx(8) ) );
        rows.add(    new DummyHeightRow( App.me, "", App.dpToPx(8) ) );
        rows.add(    new ShopCoinRow( App.me, event ) );
        rows.add(    new ShopCoinRow( App.me, event ) );
        rows.add(    new ShopCoinRow( App.me, event ) );

        listAdapter.notifyDataSetChanged();
    }

    void setPackageItem(){


        // Only the plan visited while rows holds exactly one row becomes a ShopPlanSubscriptedRow.
        // With rows empty and three plans, the first gives a ShopPlanRow (size 0), the second a
        // subscripted row (size 1) and the third a ShopPlanRow (size 2).
        for ( Subscription plan : plans) {
            if (rows.size() == 1) {
                rows.add(new ShopPlanSubscriptedRow(App.me, plan, event));
            }else {
                rows.add(new ShopPlanRow(App.me, plan, event));
            }
        }


        listAdapter.notifyDataSetChanged();
    }

    public void initView() {}

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onInitRowType(ArrayList<String> arr) {
        // Declares each row type name this list can show. The AdRow name is registered plain and
        // with suffixes 1, 2 and 3 as separate entries.
        arr.add( ShopCoinHeaderRow.class.getSimpleName() );
        arr.add( ShopCoinRow.class.getSimpleName() );
        arr.add( AdRow.class.getSimpleName() );
        arr.add( AdRow.class.getSimpleName() + "1" );
        arr.add( AdRow.class.getSimpleName() + "2" );
        arr.add( AdRow.class.getSimpleName() + "3" );
        arr.add( ShopPlanSubscriptedRow.class.getSimpleName() );
        arr.add( ShopPlanRow.class.getSimpleName() );
        arr.add( SepRow.class.getSimpleName() );
        arr.add( DummyHeightRow.class.getSimpleName() );
    }

    @Override
    public void onLoadSuccess(Map json, Map meta) {
        // Only logs the response as JSON and refreshes the list; the rows are not changed from
        // this payload.
        Gson gson = new Gson();
        String objsJson = gson.toJson( json );
        Log.e(TAG,"objsJson"+objsJson);
        listAdapter.notifyDataSetChanged();
    }


    @Override
    public void _onRowBtnClick(View v, ListRow row, final Bundle event) {


        // Events without an action key are ignored, and action matching ignores case.
        if( event.containsKey("action") ){
            String action = event.getString("action");
            if (action.equalsIgnoreCase("buycoin")) {
                // Builds a title-less dialog on a transparent window background from the yes/no
                // layout, then fills its four text views with fixed text.
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_yes_no);

                TextView text_positive = (TextView) dialog.findViewById(R.id.text_positive);
                TextView text_negative = (TextView) dialog.findViewById(R.id.text_negative);
                TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                TextView text_content = (TextView) dialog.findViewById(R.id.text_content);
                text_title.setText("Confirm your in-App Purchase");
                text_content.setText("Do you want to buy Go-coin 250 for HKD 200?");

                text_positive.setText("Buy");
                text_positive.setOnClickListener(new Button.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Buy also closes the host activity only when the screen was opened with
                        // isback; in both cases the dialog is dismissed.
                        if(isBack){
                            getActivity().finish();
                        }
                        dialog.dismiss();
                    }
                });

                text_negative.setText("Cancel");
                text_negative.setOnClickListener(new Button.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }

            // Same dialog as the buycoin branch, with plan text. Both checks run for every event,
            // but one action string can match only one of them.
            if (action.equalsIgnoreCase("buyplan")) {
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_yes_no);

                TextView text_positive = (TextView) dialog.findViewById(R.id.text_positive);
                TextView text_negative = (TextView) dialog.findViewById(R.id.text_negative);
                TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                TextView text_content = (TextView) dialog.findViewById(R.id.text_content);
                text_title.setText("Confirm your in-App Purchase");
                text_content.setText("Do you want to buy 月費計劃");

                text_positive.setText("Buy");
                text_positive.setOnClickListener(new Button.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(isBack){
                            getActivity().finish();
                        }
                        dialog.dismiss();
                    }
                });

                text_negative.setText("Cancel");
                text_negative.setOnClickListener(new Button.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        }
    }

    public void getBalance() {
        HashMap<String, String> params = App.me.serverParams();

        // On success the payload is taken from json's content entry, not from the result string.
        // Gson serializes it back to text and parses it into a CoinBalance stored in the shared
        // App.coinBalance, then the list redraws. Errors are ignored, so the previous balance
        // stays in place.
        stm.startTask(ServerLink.GET_COIN_BALANCE, params, new TVBServerTaskListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                String objsJson = gson.toJson( json.get("content") );
                App.coinBalance = gson.fromJson(objsJson, new TypeToken<CoinBalance>() {}.getType() );

                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String result, String code, String msg) {

            }
        });
    }

    public void getPlans() {
        HashMap<String, String> params = App.me.serverParams();
        // Adds fixed platform and code parameters on top of the shared server params.
        params.put("platform", "mobile");
        params.put("code", "FE");

        stm.startTask(ServerLink.GET_SUBSCRIPTION_PLANS, params, new TVBServerTaskListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                String itemsJson = gson.toJson(json.get("content"));
                // Replaces the plans list with a fresh parse of json's content entry, using the
                // same Gson round trip as getBalance. It then appends one ShopPlanRow per plan to
                // the current rows, whichever tab is shown.
                plans = gson.fromJson(itemsJson, new TypeToken<ArrayList<Subscription>>() {
                }.getType());

                Log.e(TAG, "plans" + plans.size());

                for ( Subscription plan : plans) {
                        rows.add(new ShopPlanRow(App.me, plan, event));
                }

                listAdapter.notifyDataSetChanged();
            }

            // Failures leave plans and rows unchanged.
            @Override
            public void onError(String result, String code, String msg) {

            }
        });
    }
}
