/*
 * Lists the shelf package inside ProfileMyShelfFragment. The base class loads GET_Editorial_Groups
 * through reload and hands the reply to onLoadSuccess, which keeps the last group whose
 * display_type is 1, along with its items. The scroll position is saved in static fields on onStop
 * and restored after each load, so it survives the parent replacing this fragment with a new
 * instance. Row clicks open group, programme, episode or category activities.
 */
package com.ixletor.tvbmytv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixletor.tvbmytv.activity.CategoryDetailActivity;
import com.ixletor.tvbmytv.activity.EditorialGroupActivity;
import com.ixletor.tvbmytv.activity.EpisodeGroupActivity;
import com.ixletor.tvbmytv.activity.ProgrammeDetailActivity;
import com.ixletor.tvbmytv.activity.ProgrammeDetailEpisodeActivity;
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
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProfileMyShelfPackageFragment extends TVBListFragment {
    /**
     * Static so the position outlives this instance, since the parent builds new children on every
     * rebuild. Both start at 0, the top of the list.
     */
    static int savedFirstPosition;
    static int savedScrollOffset;

    /**
     * Items of the selected group, replaced as a whole on each load; empty until a group with
     * display_type 1 arrives.
     */
    ArrayList<EditorialGroupItem> payPerItemList = new ArrayList<>();
    EditorialGroup editorialGroup = new EditorialGroup();

    boolean isBack = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        layoutRes = R.layout.fragment_profile_my_shelf_list;
        apiPath = ServerLink.GET_Editorial_Groups;
        isListReuse = false;
        super.onCreateView(inflater, container, savedInstanceState);
        // Pull-to-refresh is bound to the swipe_container in the parent's view. This fragment
        // therefore needs a parent fragment whose view has that container and that is a
        // TVBFragment, as the cast on the next line requires.
        initPTR((SwipeRefreshLayout) getParentFragment().getView().findViewById(R.id.swipe_container));
        initView();
        ((TVBFragment) getParentFragment()).setTitle(getString(R.string.TXT_MEMBER_My_Shelf));
        reload();
        return rootView;
    }

    /**
     * Restores the position saved in onStop: the saved item is selected first, then, 100 ms later,
     * the list is scrolled by the saved offset. For example, a saved position 4 and offset 120 put
     * item 4 at the top and then scroll 120 further. With nothing saved, both values are 0 and the
     * list stays at the top.
     */
    public void loadFromSave() {
        listView.setSelection(savedFirstPosition);
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.scrollBy(0, savedScrollOffset);
            }
        }, 100);
    }

    @Override
    public void onStop() {
        // Saved on every stop, so the next load, in this instance or a new one, restores it.
        savedScrollOffset = scrollUtil.getCurScrollY(listView);
        savedFirstPosition = listView.getFirstVisiblePosition();
        super.onStop();
    }

    @Override
    public void onPrepareParams(HashMap<String, String> params) {

        super.onPrepareParams(params);
    }

    @Override
    public void reload() {
        super.reload();

    }


    /**
     * Only refreshes the adapter; no rows are added from editorialGroup or payPerItemList here.
     */
    void setPackage() {
        listAdapter.notifyDataSetChanged();

    }

    public void initView() {

    }


    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onInitRowType(ArrayList<String> list) {
        list.add(EditorialGroupHeaderRow.class.getSimpleName());
        list.add(EditorialGroup1Row.class.getSimpleName());
        list.add(ProfileMyShelfPassRow.class.getSimpleName());
        list.add(EditorialItemType1Row.class.getSimpleName());

        list.add(AdRow.class.getSimpleName());
        list.add(AdRow.class.getSimpleName() + "1");
        list.add(AdRow.class.getSimpleName() + "2");
        list.add(AdRow.class.getSimpleName() + "3");
        list.add(SepRow.class.getSimpleName());
        list.add(DummyHeightRow.class.getSimpleName());
    }

    @Override
    public void onLoadSuccess(Map json, Map meta) {
        String objsJson = new Gson().toJson(json.get("content"));
        Log.e(TAG, "objsJson" + objsJson);
        final ArrayList<EditorialGroup> content = new Gson().fromJson(objsJson, new TypeToken<ArrayList<EditorialGroup>>() {
        }.getType());

        for (EditorialGroup i : content) {
            if (i.display_type == 1) {
                editorialGroup = i;
                payPerItemList = new Gson().fromJson(new Gson().toJson(i.editorial_group_items), new TypeToken<ArrayList<EditorialGroupItem>>() {
                }.getType());
            }

        }

        setPackage();
        listAdapter.notifyDataSetChanged();
        // Restoring runs after the adapter refresh, once per successful load.
        loadFromSave();
    }


    @Override
    public void _onRowBtnClick(View v, ListRow row, Bundle bundle) {

        if (bundle.containsKey("action")) {
            String action = bundle.getString("action");
            if (action.equalsIgnoreCase("goEditorialGroup")) {
                if (!bundle.containsKey("type"))
                    return;
                String type = bundle.getString("type");
                if (type.equalsIgnoreCase("EditorialGroup")) {
                    EditorialGroup item = (EditorialGroup) bundle.getSerializable("target");
                    Log.e(TAG, "clicked" + item.editorial_group_name);
                    Intent intent = new Intent(getFragmentActivity(), EditorialGroupActivity.class);
                    intent.putExtra("targetId", "" + item.id);
                    intent.putExtra("targetName", "" + item.editorial_group_name);
                    getFragmentActivity().startActivity(intent);
                }
                if (type.equalsIgnoreCase("EpisodeGroup")) {
                    EditorialGroup item = (EditorialGroup) bundle.getSerializable("target");
                    Intent intent = new Intent(getFragmentActivity(), EpisodeGroupActivity.class);
                    intent.putExtra("targetId", "" + item.id);
                    intent.putExtra("targetName", "" + item.editorial_group_name);
                    getFragmentActivity().startActivity(intent);
                }
            }

            // goEditorialItem and goEpisodeItem start their detail activities with no extras.
            if (action.equalsIgnoreCase("goEditorialItem")) {
                Intent intent = new Intent(getFragmentActivity(), ProgrammeDetailActivity.class);
                getFragmentActivity().startActivity(intent);
            }

            if (action.equalsIgnoreCase("goEpisodeItem")) {
                Intent intent = new Intent(getFragmentActivity(), ProgrammeDetailEpisodeActivity.class);
                getFragmentActivity().startActivity(intent);
            }

            // Opens the category screen with a fixed name and filtering turned off.
            if (action.equalsIgnoreCase("goCategory")) {
                Intent intent = new Intent(getFragmentActivity(), CategoryDetailActivity.class);
                intent.putExtra("targetName", "黃子華 pack");
                intent.putExtra("needFilter", false);
                getFragmentActivity().startActivity(intent);
            }
        }

    }


}
