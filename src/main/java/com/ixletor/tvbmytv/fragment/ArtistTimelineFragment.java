/*
 * Shows one artist's programmes as a timeline grouped by year, newest year first. The artist name
 * arrives as the targetId intent extra and is sent as the search keyword. onLoadSuccess parses the
 * content array into programmeItems, and addRow turns that list into a year header before each
 * year's items, item rows of at most getColumnNum entries, and a 44dp bottom spacer. On a
 * configuration change, resetColumn clears the rows and rebuilds them from the kept programmeItems
 * with the new column count, with no new request.
 */
package com.ixletor.tvbmytv.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixletor.tvbmytv.activity.ProgrammeDetailActivity;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.app.ServerLink;
import com.ixletor.tvbmytv.listrow.ArtistTimeLineContentRow;
import com.ixletor.tvbmytv.listrow.ArtistTimeLineYearRow;
import com.ixletor.tvbmytv.listrow.DummyHeightRow;
import com.ixletor.tvbmytv.manager.gtm.StateManager;
import com.ixletor.tvbmytv.model.FlattenedEditorialGroupItem;
import com.ixletor.tvbmytv.widget.TrackingManager;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Artist programme timeline, grouped by year.
 */
public class ArtistTimelineFragment extends TVBListFragment {

    /**
     * The artist name from the launching intent, used both as the title and as the search keyword.
     */
    String targetId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read first, because the request parameters and the title both depend on it.
        targetId = getFragmentActivity().getIntent().getStringExtra("targetId");

        StateManager.setPath("act", "name");
        TrackingManager.startTrackPV(getActivity(), StateManager.getScreenName());
        // The layout and the request path are set before the superclass call, as the other list
        // fragments here also do.
        layoutRes = R.layout.fragment_artist_timeline;
        apiPath = ServerLink.GET_ARTIST_PROGRAMME;
        super.onCreateView(inflater, container, savedInstanceState);
        initView();

        setTitle(targetId);
        setBack(true);

        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        resetColumn();
    }

    /**
     * The rebuild is posted to a Handler and runs later, not inside the configuration callback.
     * When no rows exist yet it does nothing, and the first load is left to onResume.
     */
    public void resetColumn() {
        if (rows.size() > 0) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // addRow only appends, so the rows are cleared first to avoid showing every
                    // item twice.
                    rows.clear();
                    listAdapter.notifyDataSetChanged();

                    if (programmeItems != null) {
                        addRow();
                    }
                }
            });

        }
    }

    /**
     * The last loaded items, kept so resetColumn can regroup them without reloading; addRow sorts
     * this list in place.
     */
    ArrayList<FlattenedEditorialGroupItem> programmeItems = new ArrayList<>();

    @Override
    public void onPrepareParams(HashMap<String, String> params) {
        params.put("channel", "GO");
        params.put("keyword", targetId);
        // Requests up to 1000 items at once.
        params.put("limit", "1000");
        super.onPrepareParams(params);
    }

    @Override
    public void _onRowBtnClick(View view, ListRow row, Bundle bundle) {
        super._onRowBtnClick(view, row, bundle);

        // Only the goEditorialItem action opens a programme, and it passes along the row's
        // targetId.
        if (bundle.containsKey("action") &&
                bundle.getString("action").equalsIgnoreCase("goEditorialItem")) {

            Intent intent = new Intent(getFragmentActivity(), ProgrammeDetailActivity.class);
            intent.putExtra("targetId", (String) bundle.get("targetId"));
            getFragmentActivity().startActivity(intent);

        }
    }

    @Override
    public void reload() {
        super.reload();
    }

    @Override
    public void onInitRowType(ArrayList<String> pTypes) {
        pTypes.add(ArtistTimeLineContentRow.class.getSimpleName());
        pTypes.add(ArtistTimeLineYearRow.class.getSimpleName());
        pTypes.add(DummyHeightRow.class.getSimpleName());
    }

    public int getColumnNum() {
        // Items per row: 3 on phones, 4 on a tablet in portrait and 6 in landscape.
        return App.isTablet ? (App.me.isPortrait()? 4 : 6) : 3;
    }

    public void initView() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only while no rows exist, so returning to the screen keeps the current list.
        if (rows.size() == 0) {
            reload();
        }
    }

    @Override
    public void onLoadSuccess(Map json, Map meta) {
        String objsJson = (new Gson()).toJson(json.get("content"));
        programmeItems = (new Gson()).fromJson(objsJson, new TypeToken<ArrayList<FlattenedEditorialGroupItem>>() {
        }.getType());
        // A missing content value parses to null, and in that case no rows are built.
        if (programmeItems != null) {
            addRow();
        }
    }

    /**
     * temps holds the row being filled. For example, with 3 columns and years 2020, 2020, 2020,
     * 2020, 2019 it yields: header 2020, a row of three, a row of one, header 2019, a row of one.
     */
    public void addRow() {
        // Sorted newest first by comparing the year strings as text.
        Collections.sort(programmeItems, new CustomComparator());
        ArrayList<Object> temps = new ArrayList<Object>();
        for (int i = 0; i < programmeItems.size(); i++) {
            try {
                // temps is empty only on the first pass, so this branch adds the opening year
                // header.
                if (temps.size() == 0) {
                    temps.add(programmeItems.get(i));
                    if (i != 0 && !programmeItems.get(i - 1).getYear().equalsIgnoreCase(programmeItems.get(i).getYear())) {
                        rows.add(new ArtistTimeLineYearRow(programmeItems.get(i).getYear(), event));
                    } else if (i == 0) {
                        rows.add(new ArtistTimeLineYearRow(programmeItems.get(i).getYear(), event));
                    }
                } else if (((FlattenedEditorialGroupItem) temps.get(temps.size() - 1)).getYear().equalsIgnoreCase(programmeItems.get(i).getYear())) {

                    // A full row is flushed, and the current item starts the next row of the same
                    // year.
                    if (temps.size() >= getColumnNum()) {
                        rows.add(new ArtistTimeLineContentRow(temps, event));
                        temps = new ArrayList<Object>();
                        temps.add(programmeItems.get(i));
                    } else {
                        temps.add(programmeItems.get(i));
                    }
                } else {
                    // When the year changes, the partial row is flushed before the new year's
                    // header is added.
                    rows.add(new ArtistTimeLineContentRow( temps, event));
                    temps = new ArrayList<Object>();
                    temps.add(programmeItems.get(i));
                    rows.add(new ArtistTimeLineYearRow(programmeItems.get(i).getYear(), event));
                }
            } catch (Exception e) {
                // An exception from one item is printed and the loop goes on with the next.
                e.printStackTrace();
            }
        }
        // Flushes the last row, which can be full or partial.
        if (temps.size() > 0 && temps.size() <= getColumnNum()) {
            rows.add(new ArtistTimeLineContentRow( temps, event));
        }
        // A 44dp spacer always ends the list.
        rows.add(new DummyHeightRow(App.me, "", App.dpToPx(44)));
        listAdapter.notifyDataSetChanged();
    }


    /**
     * Orders items by year descending, using String.compareTo on getYear.
     */
    public class CustomComparator implements Comparator<FlattenedEditorialGroupItem> {
        @Override
        public int compare(FlattenedEditorialGroupItem o1, FlattenedEditorialGroupItem o2) {
            return o2.getYear().compareTo(o1.getYear());
        }
    }
}
