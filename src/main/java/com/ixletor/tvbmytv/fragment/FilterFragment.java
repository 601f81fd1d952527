/*
 * Shows filter groups loaded from the filter endpoint and lets the user choose one item per group,
 * then hands the choices back to the launching activity. Intent extras give the category or
 * channel id sent as main_cat_id, the ad path, and any earlier choices. onLoadSuccess builds one
 * FilterRow per Filter and preselects an item. Row button events track the expanded row and write
 * choices into the shared selectedItem map, which Done returns in the result intent.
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
import com.google.gson.reflect.TypeToken;
import com.ixletor.tvbmytv.app.AdId;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.app.ServerLink;
import com.ixletor.tvbmytv.listrow.AdRow;
import com.ixletor.tvbmytv.listrow.FilterRow;
import com.ixletor.tvbmytv.model.Filter;
import com.ixletor.tvbmytv.model.FilterItem;
import com.ixletor.tvbmytv.widget.TrackingManager;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FilterFragment extends TVBListFragment {
    /**
     * Maps a group key to its chosen item. onLoadSuccess looks entries up by the Filter's tracking
     * text, while select events store them under the row's "key" extra.
     */
    HashMap<String, FilterItem> selectedItem = new HashMap<String, FilterItem>();
    /**
     * The row that is open now, or null, so it can be collapsed when another row expands.
     */
    FilterRow expandedRow;

    String main_cat_id;
    String main_channel_code;
    boolean isCat;
    String targetPath;
    boolean isChannel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and API path are set before super.onCreateView and reload run.
        layoutRes = R.layout.fragment_filter;
        this.apiPath = ServerLink.GET_FILTER;

        main_cat_id = getActivity().getIntent().getStringExtra("targetId");
        main_channel_code = getActivity().getIntent().getStringExtra("targetCode");
        targetPath = getActivity().getIntent().getStringExtra("targetPath");

        isChannel = getActivity().getIntent().getBooleanExtra("isChannel", false);
        isCat = getActivity().getIntent().getBooleanExtra("isCat", false);
        Log.e("", "main_channel_code " + main_channel_code);
        // Earlier choices from the caller replace the empty map; the cast is unchecked.
        if (getFragmentActivity().getIntent().getSerializableExtra("selectedItem") != null) {
            selectedItem = (HashMap<String, FilterItem>) getFragmentActivity().getIntent().getSerializableExtra("selectedItem");
        }

        // This loop only logs each entry, and it catches errors so that a null item cannot stop
        // view creation.
        for (Map.Entry<String, FilterItem> entry : selectedItem.entrySet()) {
            try {
                String _key = entry.getKey();
                FilterItem value = entry.getValue();
                Log.e("FILTER ", _key + " = " + value.getText());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        super.onCreateView(inflater, container, savedInstanceState);
        this.initView();

        this.setBack(true);
        this.setTitle(this.getString(R.string.TXT_Filter));
        this.setRight(this.getString(R.string.TXT_Done), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done sends the whole current map back with RESULT_OK and closes the activity.
                Intent intent = new Intent();
                intent.putExtra("selectedItem", selectedItem);
                getFragmentActivity().setResult(Activity.RESULT_OK, intent);
                getFragmentActivity().finish();
            }
        });
        this.reload();
        return rootView;
    }


    @Override
    public void onPrepareParams(HashMap<String, String> params) {
        // The channel code wins when it is present; if both extras are missing, main_cat_id is put
        // as null.
        if (main_channel_code != null) {
            params.put("main_cat_id", main_channel_code);
        } else {
            params.put("main_cat_id", main_cat_id);
        }
        super.onPrepareParams(params);
    }

    @Override
    public void reload() {
        super.reload();
    }

    public void initView() {


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onInitRowType(ArrayList<String> types) {
        // Only FilterRow is registered, which matches the rows built in onLoadSuccess.
        types.add(FilterRow.class.getSimpleName());
    }

    @Override
    public void onLoadSuccess(Map json, Map meta) {
        // The untyped "content" value is written back to JSON and parsed again with a TypeToken,
        // so Gson yields a typed list of Filter.
        String objsJson = new Gson().toJson(json.get("content"));
        Log.e(TAG, "objsJson" + objsJson);
        ArrayList<Filter> filters = new Gson().fromJson(objsJson, new TypeToken<ArrayList<Filter>>() {
        }.getType());
        for (Filter filter : filters) {
            FilterRow row = new FilterRow(App.me, filter, filter.filter_items, this.event);

            // A saved choice wins. Otherwise each default item is set in turn, so the last default
            // wins, and a group with no default gets no selection.
            if (this.selectedItem.containsKey(filter.getTrackingText())) {
                row.setSelectedItem(this.selectedItem.get(filter.getTrackingText()));
            } else {
                for (FilterItem item : filter.filter_items) {
                    if (item.isDefault()) {
                        row.setSelectedItem(item);
                    }
                }
            }
            this.rows.add(row);
        }
        Log.e(TAG, "rows" + rows.size());
        this.listAdapter.notifyDataSetChanged();
    }

    @Override
    public void _onRowBtnClick(View btn, ListRow row, Bundle extra) {
        if (extra.containsKey("action")) {
            String action = extra.getString("action");
            if (action.equalsIgnoreCase("expand")) {
                // Expanding a row force-collapses the earlier one, so at most one row stays open.
                if (this.expandedRow != null) this.expandedRow.forceCollapse();
                this.expandedRow = (FilterRow) row;
            }
            if (action.equalsIgnoreCase("collapse")) {
                this.expandedRow = null;
            }
            if (action.equalsIgnoreCase("select")) {
                FilterItem item = (FilterItem) extra.get("target");
                Log.e(TAG, "item" + item.getText());
                String key = extra.getString("key");
                try{
                    // The event is "chgFilter" if the key already had an item and "addFilter" if
                    // not. This check must run before the put below; errors from tracking are
                    // ignored so the choice is still stored.
                    if (this.selectedItem.containsKey(key)) {
                        TrackingManager.startTrackButtonOther(this.getFragmentActivity(), "funcCall", "chgFilter", key, item.getTrackingText(), "");
                    } else {
                        TrackingManager.startTrackButtonOther(this.getFragmentActivity(), "funcCall", "addFilter", key, item.getTrackingText(), "");
                    }
                }catch (Exception e){}

                this.selectedItem.put(key, item);
            }
        }
    }

    @Override
    public String getAdUnit(String code) {
        // With isCat, targetPath "drama" and code "top", the result is BANNER_ADID +
        // "/cat_drama/top". If neither flag is set, the result is an empty string. This method
        // checks isCat first, while getAdBundle checks isChannel first.
        String adUnit = "";
        if (isCat) {
            adUnit = AdId.BANNER_ADID + "/cat_" + targetPath + "/" + code;
        } else if (isChannel) {
            adUnit = AdId.BANNER_ADID + "/ch_" + targetPath + "/" + code;
        }
        return adUnit;
    }

    @Override
    public Bundle getAdBundle(String code) {
        Bundle bundle = new Bundle();
        // The default entries come first, then "channel" or "category" set to targetPath.
        AdRow.addDefaultBundle(bundle, code);
        if (isChannel) {
            bundle.putString("channel", targetPath);
        } else if (isCat) {
            bundle.putString("category", targetPath);
        }
        return bundle;
    }
}
