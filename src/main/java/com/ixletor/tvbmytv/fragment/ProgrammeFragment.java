/*
 * Shows filter choices as FilterRow rows, loaded from the GET_FILTER endpoint. When Done is
 * tapped, the selectedItem map goes back to the calling activity with RESULT_OK, and this screen
 * closes.
 */
package com.ixletor.tvbmytv.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.ixletor.tvbmytv.app.ServerLink;
import com.ixletor.tvbmytv.listrow.FilterRow;
import com.ixletor.tvbmytv.model.FilterItem;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProgrammeFragment extends TVBListFragment {
    HashMap<String, FilterItem> selectedItem = new HashMap<>();

    FilterRow expandedRow;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        layoutRes = R.layout.fragment_programme;
        apiPath = ServerLink.GET_FILTER;

        super.onCreateView(inflater, container, savedInstanceState);

        initView();

        setBack(true);
        setTitle("Filter");
        setRight("Done", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                // HashMap is Serializable, so the whole map travels as one extra under
                // "selectedItem".
                returnIntent.putExtra("selectedItem",selectedItem);
                getFragmentActivity().setResult(Activity.RESULT_OK,returnIntent);
                getFragmentActivity().finish();
            }
        });


        reload();
        return rootView;
    }

    @Override
    public void onPrepareParams(HashMap<String, String> params){
        super.onPrepareParams(params);
    }

    public void reload(){
        super.reload();
    }

    public void initView(){

    }

    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * The response is turned into JSON only for the log; no rows are added here.
     */
    @Override
    public void onLoadSuccess(Map json, Map meta){
        String objsJson = new Gson().toJson(json);
        Log.e(TAG, "objsJson" + objsJson);
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onInitRowType(ArrayList<String> listRowType){   // Please init and add list row type into it
        listRowType.add(FilterRow.class.getSimpleName());
    }

    /**
     * Row taps are ignored, and super is not called.
     */
    @Override
    public void _onRowBtnClick(View view, ListRow row, Bundle customData){
    }
}
