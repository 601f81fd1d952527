/*
 * Shows categories in rows of NUM_ROW items, with banner ads after the second and fourth full
 * rows, and opens a category screen on tap. NUM_ROW depends on device and orientation; a
 * configuration change recomputes it and reloads so the rows are regrouped. A category whose
 * listing_type is programme opens the filter screen, and any other category opens the detail
 * screen, with the same extras in both cases.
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
import com.ixletor.tvbmytv.activity.CategoryDetailActivity;
import com.ixletor.tvbmytv.activity.CategoryDetailFilterActivity;
import com.ixletor.tvbmytv.app.AdId;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.app.ServerLink;
import com.ixletor.tvbmytv.listrow.AdRow;
import com.ixletor.tvbmytv.listrow.CategoryItemRow;
import com.ixletor.tvbmytv.listrow.DummyHeightRow;
import com.ixletor.tvbmytv.model.CategoryItem;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 类别>栏目
 */
public class CategoryCategoryFragment extends TVBListFragment {
    /**
     * Categories per row: 2 on phones, 3 on a tablet in portrait and 4 in landscape.
     */
    int NUM_ROW;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        layoutRes = R.layout.fragment_category_category;
        apiPath = ServerLink.GET_Category;
        // Computed before the first load, because onLoadSuccess groups items by it.
        NUM_ROW = App.isTablet ? (App.me.isPortrait() ? 3 : 4) : 2;

        super.onCreateView(inflater, container, savedInstanceState);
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
        // The ad row type is registered plain and with the suffixes 1, 2 and 3.
        pTypes.add(AdRow.class.getSimpleName());
        pTypes.add(AdRow.class.getSimpleName() + "1");
        pTypes.add(AdRow.class.getSimpleName() + "2");
        pTypes.add(AdRow.class.getSimpleName() + "3");
        pTypes.add(DummyHeightRow.class.getSimpleName());
        pTypes.add(CategoryItemRow.class.getSimpleName());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        NUM_ROW = App.isTablet ? (App.me.isPortrait() ? 3 : 4) : 2;

        // Reloads after NUM_ROW changes so the rows are rebuilt at the new width.
        super.reload();
    }

    @Override
    public void onLoadSuccess(Map json, Map meta) {
        String objsJson = (new Gson()).toJson(json.get("content"));
        ArrayList<CategoryItem> category = (new Gson()).fromJson(objsJson, new TypeToken<ArrayList<CategoryItem>>() {
        }.getType());
        if (category != null) {
            Log.e(TAG, "category" + category.size());

            ArrayList<CategoryItem> list = new ArrayList<CategoryItem>();
            int rowCount = 0;
            for (CategoryItem banner : category) {
                list.add(banner);
                // A row is added each time NUM_ROW items have gathered.
                if (list.size() >= NUM_ROW) {
                    rows.add(new CategoryItemRow(App.me, list, event));
                    rowCount++;
                    list = new ArrayList<>();
                }

                // Banner ads after the 2nd and 4th rows
                if (rowCount == 2) {
                    // rowCount is also bumped after each ad, so two rows make 2, then ad "1" makes
                    // 3, and two more rows make 5, then ad "2" makes 6. The bump also stops the
                    // same ad from firing again on the next item.
                    rows.add(new DummyHeightRow(App.me, "", App.dpToPx(8)));
                    rows.add(new AdRow(App.me, AdId.BANNER_ADID + "/org_cat/bn", "1", event));
                    rowCount++;
                } else if (rowCount == 5) {
                    rows.add(new DummyHeightRow(App.me, "", App.dpToPx(8)));
                    rows.add(new AdRow(App.me, AdId.BANNER_ADID + "/org_cat/bn", "2", event));
                    rowCount++;
                }
            }
            // Full rows were already added in the loop, so only a partial row of 1 to NUM_ROW − 1
            // items is left here.
            if (list.size() > 0 && list.size() < NUM_ROW) {
                rows.add(new CategoryItemRow(App.me, list, event));
            }
        }

        // The 44dp spacer is added even when the content parsed to null.
        rows.add(new DummyHeightRow(App.me, "", App.dpToPx(44)));
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void _onRowBtnClick(View view, ListRow row, Bundle bundle) {
        if (bundle.containsKey("action") &&
                bundle.getString("action").equalsIgnoreCase("goCategory")) {
            CategoryItem category = (CategoryItem) bundle.getSerializable("category");
            // Only a listing_type of "programme", ignoring case, goes to the filter screen; null
            // or any other type goes to the detail screen.
            if (category.listing_type != null && category.listing_type.equalsIgnoreCase("programme")) {
                Intent intent = new Intent(getFragmentActivity(), CategoryDetailFilterActivity.class);
                intent.putExtra("targetId", "" + category.id);
                intent.putExtra("targetName", "" + category.getName());
                intent.putExtra("targetPath", category.path);
                // The category path is sent as both targetPath and targetCode.
                intent.putExtra("targetCode", category.path);
                intent.putExtra("isCat", true);
                intent.putExtra("isCategory", true);
                if (category.listing_type != null) {
                    intent.putExtra("listing_type", category.listing_type);
                }
                startActivity(intent);
            } else {
                Intent intent = new Intent(getFragmentActivity(), CategoryDetailActivity.class);
                intent.putExtra("targetId", "" + category.id);
                intent.putExtra("targetName", "" + category.getName());
                intent.putExtra("targetPath", category.path);
                intent.putExtra("targetCode", category.path);
                intent.putExtra("isCat", true);
                intent.putExtra("isCategory", true);
                if (category.listing_type != null) {
                    intent.putExtra("listing_type", category.listing_type);
                }
                startActivity(intent);
            }
        }
    }


    @Override
    public String getAdUnit(String type) {
        // The ad unit is the banner id followed by "/org_cat/" and the type.
        return AdId.BANNER_ADID + "/org_cat/" + type;
    }

    @Override
    public Bundle getAdBundle(String type) {
        // Holds only AdRow's defaults, unlike ArtistFragment, which also copies in the
        // StateManager params.
        Bundle bundle = new Bundle();
        AdRow.addDefaultBundle(bundle, type);
        return bundle;
    }
}
