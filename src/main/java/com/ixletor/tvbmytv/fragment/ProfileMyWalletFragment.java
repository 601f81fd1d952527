/*
 * Shows the signed-in user's coin wallet as a list with two tabs: tab 0 shows the current coin
 * balance, and tab 1 shows coin transactions grouped per list row. reload() starts two
 * asynchronous fetches, the coin balance through App.me.getCoinBalance and the transaction list
 * through stm. Each callback rebuilds the rows only when its own tab is the one shown. The fields
 * curtab, rows and coinTransactions are shared by the tab callback, both fetch callbacks and the
 * configuration handler, and addTabItem() always rebuilds rows from them.
 */
package com.ixletor.tvbmytv.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixletor.tvbmytv.activity.ShopActivity;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.app.ServerLink;
import com.ixletor.tvbmytv.listrow.AdRow;
import com.ixletor.tvbmytv.listrow.DummyHeightRow;
import com.ixletor.tvbmytv.listrow.ProfileWalletCoinInOutRow;
import com.ixletor.tvbmytv.listrow.ProfileWalletCoinRow;
import com.ixletor.tvbmytv.listrow.SepRow;
import com.ixletor.tvbmytv.model.CoinTransaction;
import com.ixletor.tvbmytv.network.TVBServerTaskListener;
import com.ixletor.tvbmytv.widget.NavTabItem;
import com.ixletor.tvbmytv.widget.TabManager;
import com.ixletor.tvbmytv.widget.TrackingManager;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.member.api.TvbMembershipAuthApi;
import com.cydara.vod.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ProfileMyWalletFragment extends TVBListFragment {

    View layout_top_up;
    /**
     * Read when a purchase dialog's Buy is pressed, to decide whether the host activity is also
     * finished.
     */
    boolean isBack = false;
    TextView text_coin;
    TextView text_coin_next_year;
    /**
     * Selected tab index: 0 is the current-coin view and 1 is the in/out transaction view; it
     * starts on 0.
     */
    int curtab = 0;
    TabManager tabManager;
    ArrayList<NavTabItem> tabs;

    /**
     * Filled by getCoinTransaction() and emptied at the start of each reload(), so it holds only
     * the latest fetch.
     */
    ArrayList<CoinTransaction> coinTransactions = new ArrayList<>();

    // Two transactions per row on landscape tablets, one otherwise
    public int getNumOfRow() {
        return App.isTablet && !App.me.isPortrait() ? 2 : 1;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs only once rows exist, then rebuilds the tab bar and rows so the transaction
        // grouping follows the new orientation through getNumOfRow().
        if(rows.size() > 0){
            removeTabItem();
            initTabBar();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // layoutRes and apiPath are assigned ahead of the superclass call; apiPath is left empty
        // here.
        this.layoutRes = R.layout.fragment_profile_my_wallet;
        this.apiPath = "";
        super.onCreateView(inflater, container, savedInstanceState);

        initView();
        // First pass uses whatever App.coinBalance holds now; the balance callback in reload()
        // binds it again after the fetch.
        bindWalletData();

        setBack(true);
        setTitle(getString(R.string.TXT_MEMBER_Go_Wallet));
        reload();

        layout_top_up = rootView.findViewById(R.id.layout_top_up);
        layout_top_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ShopActivity.class);
                intent.putExtra("isback",true);
                startActivity(intent);
            }
        });

        // Comes after rootView is ready, because the tab bar looks up R.id.tab_manager in it and
        // fills the rows for curtab.
        initTabBar();

        return rootView;
    }

    @Override
    public void onPrepareParams(HashMap<String, String> params) {
        super.onPrepareParams(params);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void reload(){
        // Cleared before fetching, so the addAll in getCoinTransaction() does not stack a second
        // copy of earlier results.
        coinTransactions.clear();
        // The Handler is created on the calling thread, so handleMessage runs there. Tab 0 rows
        // are rebuilt so the coin row reflects the new balance.
        App.me.getCoinBalance(new Handler(){
            @Override
            public void handleMessage(Message msg){
                bindWalletData();
                if(curtab == 0) {
                    addTabItem();
                }
            }
        });

        getCoinTransaction();

        super.reload();
    }

    TabManager.Callback tabCallBack = new TabManager.Callback() {
        @Override
        public void onClick(Bundle bundle){
            // TabManager reports the chosen index under the key "curTab"; 0 and 1 are also sent to
            // tracking.
            curtab = bundle.getInt("curTab");
            if (curtab == 0) {
                TrackingManager.startTrackButtonOther(getFragmentActivity(), "tabOpen", "tab", "wallet", "currentgocoin","");
            }

            if (curtab == 1) {
                TrackingManager.startTrackButtonOther(getFragmentActivity(), "tabOpen", "tab", "wallet", "inandout","");
            }

            removeTabItem();
            addTabItem();
            listAdapter.notifyDataSetChanged();
        }
    };

    /**
     * The labels list has two entries, matching tabs 0 and 1 handled by addTabItem().
     */
    void initTabBar(){

        ArrayList<String> labels = new ArrayList<>(Arrays.asList(
                getString(R.string.TXT_SHOP_Tab_Go_Coin_Current),
                getString(R.string.TXT_SHOP_Tab_Go_Coin_In_Out)
        ));
        // The TabManager is built once; later calls, such as after a configuration change, re-init
        // the same object against the current tab container.
        if(tabManager == null) {
            tabManager = new TabManager(getFragmentActivity(), (LinearLayout) rootView.findViewById(R.id.tab_manager), tabCallBack, labels);
        }else{
            tabManager.init(getFragmentActivity(), (LinearLayout) rootView.findViewById(R.id.tab_manager), tabCallBack, labels);
        }
        addTabItem();
    }

    public void removeTabItem(){
        rows.clear();
        listAdapter.notifyDataSetChanged();
    }

    public void addTabItem(){
        // Rows are cleared first, so a tab switch replaces the list content rather than appending
        // to it. Any curtab other than 0 or 1 leaves the list empty.
        rows.clear();
        Log.e(TAG,"addTabItem" + curtab);
        switch (curtab){
            case 0:
                setCoin();
                break;
            case 1:
                setCoinInOut();
                break;
            default:
                break;
        }
        // Scrolls the list back to the top after each rebuild.
        listView.setSelection(0);
    }

    void setCoin(){
        rows.add(new ProfileWalletCoinRow(App.me,event));
        rows.add(new SepRow(App.me,event));
        listAdapter.notifyDataSetChanged();
    }

    void setCoinInOut(){
        // Transactions are grouped into rows of getNumOfRow() items. With 2 per row and 5
        // transactions, the loop emits rows [t1,t2] and [t3,t4], and t5 is left for the trailing
        // block. With 1 per row, every item is emitted in the loop and the trailing block is
        // skipped.
        ArrayList<CoinTransaction> temp = new ArrayList<>();
        for(CoinTransaction coinTransaction : coinTransactions){
            if(temp.size() < getNumOfRow()){
                temp.add(coinTransaction);
            }
            if(temp.size() >= getNumOfRow()){
                rows.add(new ProfileWalletCoinInOutRow(App.me,temp,event));

                // Phones get a separator row between entries; tablets get an 8dp spacer instead.
                if(!App.isTablet) {
                    rows.add(new SepRow(App.me, event));
                }else{
                    rows.add(new DummyHeightRow(App.me,"",App.dpToPx(8)));
                }

                // A fresh list is started rather than clearing temp, so the list just passed to
                // the row is not changed afterwards.
                temp = new ArrayList<>();
            }
        }
        // Emits a last, partly filled group left over when the count is not a multiple of the
        // per-row size.
        if(temp.size() > 0 && temp.size() < getNumOfRow()){
            rows.add(new ProfileWalletCoinInOutRow(App.me,temp,event));

            if(!App.isTablet) {
                rows.add(new SepRow(App.me, event));
            }else{
                rows.add(new DummyHeightRow(App.me,"",App.dpToPx(8)));
            }
        }
        // The 44dp bottom spacer is added even when there are no transactions.
        rows.add(new DummyHeightRow(App.me,"",App.dpToPx(44)));

        listAdapter.notifyDataSetChanged();
    }

    public void initView(){

        text_coin = (TextView)rootView.findViewById(R.id.text_coin);
        text_coin_next_year = (TextView)rootView.findViewById(R.id.text_coin_next_year);
    }


    @Override
    public void onInitRowType(ArrayList<String> rowTypes) {
        rowTypes.add(ProfileWalletCoinRow.class.getSimpleName());
        rowTypes.add(ProfileWalletCoinRow.class.getSimpleName());
        rowTypes.add(ProfileWalletCoinInOutRow.class.getSimpleName());
        rowTypes.add(AdRow.class.getSimpleName());
        rowTypes.add(AdRow.class.getSimpleName()+"1");
        rowTypes.add(AdRow.class.getSimpleName()+"2");
        rowTypes.add(AdRow.class.getSimpleName()+"3");
        rowTypes.add(SepRow.class.getSimpleName());
        rowTypes.add(DummyHeightRow.class.getSimpleName());
    }

    @Override
    public void onLoadSuccess(Map json, Map pagination) {


    }

    @Override
    public void _onRowBtnClick(View view, ListRow row, Bundle bundle) {
        // Both actions show the same yes/no dialog with different text. Buy dismisses it and also
        // finishes the host activity only when isBack is true.
        if(bundle.containsKey("action")) {
            String action = bundle.getString("action");
            if (action.equalsIgnoreCase("buycoin")) {

                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The transparent window background lets the dialog_yes_no layout's own background
                // show without the default frame.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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
                        if (isBack) {
                            getActivity().finish();
                        }
                        dialog.dismiss();
                    }
                });

                text_negative.setText("Cancel");
                text_negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }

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
                text_positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isBack) {
                            getActivity().finish();
                        }
                        dialog.dismiss();
                    }
                });

                text_negative.setText("Cancel");
                text_negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
    }

    public void getCoinTransaction() {
        HashMap<String, String> params = App.me.serverParams();
        HashMap<String,String> headerParams = new HashMap<>();

        // The membership token is sent as a "token" header. When stm is null no request is made,
        // and the transaction list stays empty.
        headerParams.put("token", TvbMembershipAuthApi.getToken());
        if(stm != null)
            stm.startTask(ServerLink.GET_COIN_TRANSACTION, params, headerParams, new TVBServerTaskListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String result) {
                    Map content = null;
                    ArrayList<CoinTransaction> coinTransactionsResult = null;

                    // The data is read from the inherited json map's "content" entry, not from
                    // result. It is serialized back to JSON and parsed as a Map, then its
                    // "transactions" value is re-serialized and parsed into CoinTransaction
                    // objects.
                    String objsJson = new Gson().toJson(json.get("content"));
                    content = new Gson().fromJson(objsJson, new TypeToken<Map>() {}.getType());
                    Log.e("", "objsJson" + objsJson);


                    String transactions = new Gson().toJson(content.get("transactions"));
                    Log.e("", "transactions" + transactions);
                    coinTransactionsResult = new Gson().fromJson(transactions, new TypeToken<ArrayList<CoinTransaction>>() {}.getType());
                    Log.e("","_coinTransactions" + coinTransactionsResult.size());

                    // Tab 1 rows are rebuilt at once; otherwise the new data shows when the user
                    // switches to tab 1.
                    coinTransactions.addAll(coinTransactionsResult);
                    if(curtab == 1) {
                        addTabItem();
                    }

                }

                @Override
                public void onError(String result, String errorCode, String errorMsg) {
                }
            });
    }

    void bindWalletData(){
        try {
            // A null balance shows "0" and an empty expiry line.
            if (App.coinBalance == null) {
                text_coin.setText(String.format(getString(R.string.TXT_SHOP_Go_Coin_You_Have), "0"));
            } else {
                text_coin.setText(String.format(getString(R.string.TXT_SHOP_Go_Coin_You_Have), "" + App.coinBalance.balance_total));
            }

            if (App.coinBalance == null) {
                text_coin_next_year.setText("");
            } else {
                // Coins from the current year expire at the end of December
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.MONTH, Calendar.DECEMBER);
                calendar.set(Calendar.DAY_OF_MONTH,31);
                SimpleDateFormat format = new SimpleDateFormat("d MMMM , yyyy");
                System.out.println();
                text_coin_next_year.setText("" +(App.coinBalance.balance_current_year -App.coinBalance.balance_next_year) + " going to be expired on "+ format.format(calendar.getTime()));
            }
        }catch(Exception e){

        }
    }
}
