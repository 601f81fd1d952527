/*
 * Shows the artist section of a category page. On load it parses the content array into actors and
 * adds a title row followed by a single ArtistGroupRow holding all of them. Pull-to-refresh uses
 * the parent fragment's swipe_container, so the parent's view must contain that id, and loading
 * starts as soon as the view is made.
 */
package com.ixletor.tvbmytv.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.app.ServerLink;
import com.ixletor.tvbmytv.listrow.ArtistGroupRow;
import com.ixletor.tvbmytv.listrow.CategoryItemRow;
import com.ixletor.tvbmytv.listrow.TextRow;
import com.ixletor.tvbmytv.model.Actor;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 类别-演员
 */
public class CategoryArtistFragment extends TVBListFragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        layoutRes = R.layout.fragment_category_artist;
        apiPath = ServerLink.GET_ARTIST;
        // Row reuse is turned off for this list.
        setIsListReuse(false);


        super.onCreateView(inflater, container, savedInstanceState);
        // Needs the parent fragment's view to already exist and to contain swipe_container.
        initPTR((SwipeRefreshLayout) getParentFragment().getView().findViewById(R.id.swipe_container));
        initView();
        reload();

        return rootView;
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
    public void onInitRowType(ArrayList<String> pTypes) {
        pTypes.add(TextRow.class.getSimpleName());
        pTypes.add(CategoryItemRow.class.getSimpleName());
    }

    @Override
    public void onLoadSuccess(Map json, Map meta) {
        String objsJson = (new Gson()).toJson(json.get("content"));
        ArrayList<Actor> actors = (new Gson()).fromJson(objsJson, new TypeToken<ArrayList<Actor>>() {
        }.getType());
        if (actors != null) {
            Log.e(TAG, "actor" + actors.size());
            rows.add(new TextRow(App.me, getString(R.string.TXT_Artist), event));
            // rows.size() - 1 is the index of the title row just added, which is passed to the
            // group row.
            rows.add(new ArtistGroupRow(App.me, actors, rows.size() - 1, event));
        }
        // The adapter is notified even when the content parsed to null and no rows were added.
        listAdapter.notifyDataSetChanged();
    }
}
