/*
 * Shows a list of male or female artists fetched from the server and opens an artist's timeline
 * when one is tapped. onViewCreated reads the artist type from the fragment arguments and uses it
 * to pick the request link, the tracking path and the shortcut mode. loadArtistList then fetches
 * the list and replaces the artists field, and bindInfo turns each artist into a cell, with a
 * banner ad and a spacer inserted before the artist at index NUMROW. Pull-to-refresh clears both
 * the cells and the data before loading again. On tablets the grid gives ad and spacer rows the
 * full width.
 */
package com.ixletor.tvbmytv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixletor.tvbmytv.activity.ArtistTimelineActivity;
import com.ixletor.tvbmytv.activity.HomeActivity;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.app.ServerLink;
import com.ixletor.tvbmytv.listrow.recycler.AdRow;
import com.ixletor.tvbmytv.listrow.recycler.ArtistCell;
import com.ixletor.tvbmytv.listrow.recycler.EmptyRow;
import com.ixletor.tvbmytv.manager.gtm.StateManager;
import com.ixletor.tvbmytv.model.Artist;
import com.ixletor.tvbmytv.network.TVBServerTaskListener;
import com.ixletor.tvbmytv.widget.HomeShortcutManager;
import com.ixletor.tvbmytv.widget.TrackingManager;
import com.ixletor.tvbmytv.widget.recylerview.MarginDecorator;
import com.ixletor.tvbmytv.widget.recylerview.NRecyclerView;
import com.ixletor.tvbmytv.widget.recylerview.pulltorefresh.OnPullToRefreshListener;
import com.garmerel.androidbase.util.Common;
import com.garmerel.androidbase.util.network.ServerTaskManager;
import com.cydara.vod.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Artist list: actors or actresses.
 */
public class ArtistFragment extends TVBFragment {
    /**
     * Grid column count on tablets (2) and 1 on phones; it is also the artist index where the
     * banner goes and the span used for full-width rows.
     */
    public static int NUMROW = App.isTablet ? 2 : 1;

    /**
     * Replaced, not appended to, on each successful load; bindInfo walks it in order to build the
     * cells.
     */
    private ArrayList<Artist> artists = new ArrayList<>();
    private NRecyclerView recyclerView;
    /**
     * Chosen from the type in onViewCreated, which must run before loadArtistList uses it.
     */
    private String apiLink;
    private ArtistType type;
    /**
     * The type is kept in the arguments, and read from them when the view is made, so a fragment
     * that the system re-creates through the empty constructor lists the same artists.
     */
    public ArtistFragment() {
    }

    /**
     * Keeps the type in the arguments, not a field, because onViewCreated reads it from there.
     */
    public ArtistFragment(ArtistType type) {
        Bundle args = new Bundle();
        args.putSerializable("type", type);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // rootView is assigned before the superclass call and is what this method returns; tablets
        // get a separate layout.
        rootView = inflater.inflate(App.isTablet ? R.layout.fragment_artist_tablet : R.layout.fragment_artist, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any value other than MALE, including null, takes the actress branch below.
        type = (ArtistType) getArguments().getSerializable("type");

        setRight(R.drawable.as_btn_header_drama, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             // Switches fragments only when hosted by HomeActivity; in any other host the button
             // does nothing.
             if(getActivity() instanceof HomeActivity){
                 ((HomeActivity)getActivity()).changeFragment(1);
             }
            }
        });

        int shortcutMode;
        // MALE selects the actor link, the "actor" path and shortcut mode 1; every other value
        // selects the actress link, "actress" and mode 2.
        if (type == ArtistType.MALE) {
            shortcutMode = 1;
            apiLink = ServerLink.GET_ACTORS;
            StateManager.setPath("actor");

        } else {
            shortcutMode = 2;
            apiLink = ServerLink.GET_ACTRESS;
            StateManager.setPath("actress");
        }
        // Runs after setPath, so the screen name read from StateManager is the one for this type.
        TrackingManager.startTrackPV(getActivity(), StateManager.getScreenName());
        new HomeShortcutManager(getFragmentActivity(), view, shortcutMode);
        recyclerView = (NRecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.enableSwipeToRefresh(new OnPullToRefreshListener() {
            @Override
            public void onRefresh() {
                // bindInfo only adds cells, so without clearing the view first a refresh would add
                // every artist a second time.
                recyclerView.clear();
                artists.clear();
                loadArtistList();
            }
        });

        if (App.isTablet) {
            recyclerView.gridMode(NUMROW);
            ((GridLayoutManager) recyclerView.recyclerView.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Ad and spacer rows span all NUMROW columns so they sit on their own line,
                    // while an artist cell takes one column. The lookup is by adapter position, so
                    // it depends on the cells being in the order they were added.
                    return (recyclerView.adapter.getCells().get(position) instanceof AdRow ||
                            recyclerView.adapter.getCells().get(position) instanceof EmptyRow)
                            ? NUMROW : 1;
                }
            });

            // The 8dp margin decoration is added only in tablet grid mode.
            recyclerView.addItemDecoration(new MarginDecorator(App.dpToPx(8)));
        } else {
            recyclerView.verticalLinearMode();
        }
        // First load, run once the layout mode is set.
        loadArtistList();

    }

    @Override
    public void onResume() {
        // Sets the path again before super.onResume, using the same MALE-or-other rule as
        // onViewCreated.
        if (type == ArtistType.MALE) {
            StateManager.setPath("actor");

        } else {
            StateManager.setPath("actress");
        }

        super.onResume();
    }

    private void loadArtistList() {

        // Sent with no parameters, so the link alone decides between actors and actresses.
        HashMap<String, String> params = new HashMap<>();
        new ServerTaskManager().startTask(apiLink, params, new TVBServerTaskListener() {

            @Override
            public void onStart() {
                // The spinner shown here is hidden again on both success and error.
                recyclerView.showSwipeLoading();
            }

            @Override
            public void onSuccess(String result) {
                Type token = new TypeToken<Map<String, Object>>() {
                }.getType();
                // Parses the reply as a generic map, then turns only its "content" value back into
                // JSON and parses that as artists; for example {"content":[{…},{…}]} gives two
                // Artist objects.
                Map<String, Object> jsonResult = new Gson().fromJson(result, token);

                String json = new Gson().toJson(jsonResult.get("content"));
                Type artistsToken = new TypeToken<ArrayList<Artist>>() {
                }.getType();
                artists = new Gson().fromJson(json, artistsToken);

                // On an empty list nothing is bound.
                if (artists.size() > 0) {
                    // Cells are built only after the whole list has been parsed.
                    bindInfo();
                }
                // Hidden whether or not any artists were bound.
                recyclerView.hideSwipeLoading();
            }

            @Override
            public void onError(String result, String code, String msg) {
                Common.e("error:" + result + "\nmsg:" + msg);
                recyclerView.hideSwipeLoading();
            }

        });
    }

    /**
     * Adds one cell per artist in list order and calls update once after every cell has been
     * added.
     */
    private void bindInfo() {
        for (final Artist artist : artists) {
            ArtistCell artistCell = new ArtistCell(artist);

            artistCell.setCallback(new ArtistCell.Callback() {
                @Override
                public void onCellClicked() {
                    Intent intent = new Intent(getActivity(), ArtistTimelineActivity.class);
                    // The artist's name, not an id, goes out as targetId; ArtistTimelineFragment
                    // sends it as the search keyword.
                    intent.putExtra("targetId", "" + artist.name);
                    startActivity(intent);
                }
            });

            // Banner ad after the first row of artists
            if (artists.indexOf(artist) == NUMROW * 1) {

                // indexOf returns the first equal artist. With NUMROW 2 the ad and spacer go
                // before the third artist, just after the first full row; on phones they go before
                // the second. Fewer than NUMROW + 1 artists means no ad.
                AdRow adRow1 = new AdRow(
                        getAdUnit("bn"),
                        getAdBundle("bn"),
                        "1"
                );
                // The ad and the 8dp spacer are added ahead of the artist cell for this index.
                recyclerView.addCell(adRow1);
                recyclerView.addCell(new EmptyRow("", App.dpToPx(8)));
            }

            recyclerView.addCell(artistCell);
        }

        recyclerView.update();
    }

    @Override
    public String getAdUnit(String type) {
        // The ad unit for the given type comes from StateManager.
        return StateManager.getADUnit(type);
    }

    @Override
    public Bundle getAdBundle(String type) {
        // Each StateManager param is copied in as a string, and then AdRow adds its defaults for
        // this type.
        Bundle bundle = new Bundle();
        HashMap<String, String> params = StateManager.getParams();
        Iterator it = params.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            String value = params.get(key);
            bundle.putString(key, value);
        }
        AdRow.addDefaultBundle(bundle, type);

        // Builds a one-line dump of the bundle for the log, in the form Bundle{ key => value;
        // }Bundle.
        String log = "Bundle{";
        for (String key : bundle.keySet()) {
            log += " " + key + " => " + bundle.get(key) + ";";
        }
        log += " }Bundle";
        Log.e("TAG", "catalog ADROW adBundle : " + log);
        return bundle;
    }

    /**
     * Set at construction: MALE lists actors and FEMALE lists actresses.
     */
    public enum ArtistType {
        MALE,
        FEMALE
    }
}
