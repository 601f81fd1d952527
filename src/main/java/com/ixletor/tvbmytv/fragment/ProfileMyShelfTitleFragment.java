/*
 * Shows the user's purchased single titles on My Shelf as a grid built from list rows. reload
 * first starts a purchase-history request (up to 1000 entries, with the membership token in the
 * header) through stm, and then calls the base reload. On success the "content" array becomes
 * PurchaseHistory objects, and bindInfo groups the valid single-type purchases into
 * EditorialItemType1Row rows of getColumnNum() items, followed by a spacer row. A configuration
 * change clears the rows and rebuilds them from the stored content, so the column count follows
 * the new orientation.
 */
package com.ixletor.tvbmytv.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixletor.tvbmytv.Common;
import com.ixletor.tvbmytv.activity.ProgrammeDetailActivity;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.app.ServerLink;
import com.ixletor.tvbmytv.listrow.AdRow;
import com.ixletor.tvbmytv.listrow.DummyHeightRow;
import com.ixletor.tvbmytv.listrow.EditorialGroup1Row;
import com.ixletor.tvbmytv.listrow.EditorialGroupHeaderRow;
import com.ixletor.tvbmytv.listrow.EditorialItemType1Row;
import com.ixletor.tvbmytv.listrow.ProfileMyShelfPassRow;
import com.ixletor.tvbmytv.listrow.SepRow;
import com.ixletor.tvbmytv.model.EditorialGroup;
import com.ixletor.tvbmytv.model.EditorialGroupItem;
import com.ixletor.tvbmytv.model.PurchaseHistory;
import com.ixletor.tvbmytv.network.TVBServerTaskListener;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.applicationconfig.TVBConfig;
import com.cydara.member.api.TvbMembershipAuthApi;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProfileMyShelfTitleFragment extends TVBListFragment{
    ArrayList<EditorialGroupItem> payPerItemList = new ArrayList<EditorialGroupItem>();
    /**
     * Latest parsed purchase history, replaced on each successful request and read again by
     * bindInfo on every rebuild.
     */
    ArrayList<PurchaseHistory> content = new ArrayList<PurchaseHistory>();
    EditorialGroup editorialGroup = new EditorialGroup();
    boolean isBack = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        layoutRes = R.layout.fragment_profile_my_shelf_list;
        apiPath = "";

        super.onCreateView(inflater,container,savedInstanceState);

        SwipeRefreshLayout ptrView = (SwipeRefreshLayout)getParentFragment().getView().findViewById(R.id.swipe_container);
        initPTR(ptrView);
        initView();
        ((TVBFragment)getParentFragment()).setTitle(getString(R.string.TXT_MEMBER_My_Shelf));

        reload();
        return rootView;
    }

    @Override
    public void onPrepareParams(HashMap<String, String> params) {
        super.onPrepareParams(params);
    }

    @Override
    public void reload() {
        // The history request starts before the base reload, and its result arrives later through
        // the listener.
        getPurchaseHistory();
        super.reload();
    }
    @Override
    public void onConfigurationChanged(Configuration config) {
        // rebuild the rows so the column count follows the new orientation
        rows.clear();
        // bindInfo only appends, so the rows must be cleared first or each rotation would
        // duplicate the grid.
        bindInfo();

        super.onConfigurationChanged(config);
    }
    /**
     * Phones always get 3 columns, and tablets get 4 in portrait and 6 in landscape.
     */
    public int getColumnNum(){
        int columnNum = 3;
        if(App.isTablet){
            if(App.me.isPortrait()){
                columnNum = 4;
            }else{
                columnNum = 6;
            }
        }
        return columnNum;
    }
    void setPayPerTitle(){


        rows.add(new EditorialItemType1Row(App.me, payPerItemList,event));



        listAdapter.notifyDataSetChanged();
    }
    public void initView(){

    }

    @Override
    public void onResume() {

        super.onResume();
    }



    @Override
    public void onInitRowType(ArrayList<String> types) {

        // Includes EditorialItemType1Row and DummyHeightRow, the two row classes that bindInfo
        // adds.
        types.add(EditorialGroupHeaderRow.class.getSimpleName());
        types.add(EditorialGroup1Row.class.getSimpleName());
        types.add(ProfileMyShelfPassRow.class.getSimpleName());
        types.add(EditorialItemType1Row.class.getSimpleName());
        types.add(AdRow.class.getSimpleName());
        types.add(AdRow.class.getSimpleName() + "1");
        types.add(AdRow.class.getSimpleName()+"2");
        types.add(AdRow.class.getSimpleName() + "3");
        types.add(SepRow.class.getSimpleName());
        types.add(DummyHeightRow.class.getSimpleName());
    }
    @Override
    public void onLoadSuccess(Map json, Map meta) {
        String objsJson = new Gson().toJson(json.get("content"));

    }

    @Override
    public void _onRowBtnClick(View sender, ListRow row, Bundle data) {
        if (data.containsKey("action")) {
            String action = data.getString("action");

            if (action.equalsIgnoreCase("goEditorialItem")) {
                Intent intent = new Intent(getFragmentActivity(), ProgrammeDetailActivity.class);
                // The targetId in the Bundle is cast to String, so a value of any other type would
                // throw ClassCastException.
                intent.putExtra("targetId",(String)data.get("targetId"));
                getFragmentActivity().startActivity(intent);
            }


        }
    }

    public void getPurchaseHistory(){
        // Starts from the app's common server parameters and asks for up to 1000 entries in a
        // single request.
        HashMap<String,String> params = App.me.serverParams();
        params.put("limit", "1000");

        HashMap<String,String> header = new HashMap<String, String>();
        header.put("token", TvbMembershipAuthApi.getToken());

        // If stm is null, no request is sent and the existing rows stay as they are.
        if(stm!=null) {
            stm.startTask(ServerLink.GET_PURCHASE_HISTORY, params,header, new TVBServerTaskListener() {
                @Override
                public void onStart() {

                }
                @Override
                public void onSuccess(String result) {

                    String objsJson = new Gson().toJson(json.get("content"));

                    // Replaces the whole content list, and bindInfo then builds rows from it.
                    content = (ArrayList<PurchaseHistory>) new Gson().fromJson(objsJson,new TypeToken<ArrayList<PurchaseHistory>>(){}.getType());

                    bindInfo();
                    if(rows.size()==0){
                        Common.showMessageDialog(getActivity(), TVBConfig.shareInstance().getMessage(TvbMembershipAuthApi.currentLanguage, "TXT_MSG_Shelf_No_Result", getString(R.string.TXT_MSG_My_Library_No_Result)), null);

                    }
                }

                @Override
                public void onError(String result, String code, String msg) {


                }
            });
        }


    }
    public void bindInfo(){
        Log.e("","content"+content.size());

        // group valid single-type purchases into rows of getColumnNum() items
        ArrayList<PurchaseHistory> temp = new ArrayList<PurchaseHistory>();
        // A poster URL at size "200" is set on every item, including ones that are filtered out
        // below.
        for (PurchaseHistory item:content) {
            item.poster_image = Common.parsePhotoJson(item.subscription_plan_image,"200");
            // Only purchases that are both still valid and of single type go into the grid.
            if(item.isRemainValid()&& item.isSingleType()) {
                    // Items fill temp up to the column count, and a full temp becomes one row.
                    // With 3 columns and 7 qualifying items, this gives rows of items 1–3 and 4–6,
                    // and item 7 is left for the check after the loop.
                    if (temp.size() < getColumnNum()) {
                        temp.add(item);
                    }
                    if (temp.size() == getColumnNum()) {
                        EditorialItemType1Row row = new EditorialItemType1Row(App.me, temp, event,true);
                        rows.add(row);
                        // A new list is started instead of clearing temp, so the list already
                        // handed to the row is left unchanged.
                        temp = new ArrayList<PurchaseHistory>();
                    }

            }
        }
        // Emits the final partial row. Full lists were already emitted inside the loop, so any
        // non-empty temp here is shorter than a full row.
        if(temp.size()>0&&temp.size()<getColumnNum()){
            EditorialItemType1Row row = new EditorialItemType1Row(App.me, temp, event,true);
            rows.add(row);
        }
        // A trailing spacer 60 dp tall, converted to pixels, ends the list.
        rows.add(new DummyHeightRow(App.me,"",App.dpToPx(60)));
        listAdapter.notifyDataSetChanged();
    }
}
