/*
 * Shows a package detail screen built from a fixed list: a header, a description and six poster
 * rows, plus a back button and a buy button. The row content is built locally in setPackageItem,
 * not from the response handled in onLoadSuccess, which only logs it. The buy button and buycoin
 * row events open the same kind of yes/no confirmation dialog. Other row events start editorial
 * group, episode group or programme detail activities.
 */
package com.ixletor.tvbmytv.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixletor.tvbmytv.activity.EditorialGroupActivity;
import com.ixletor.tvbmytv.activity.EpisodeGroupActivity;
import com.ixletor.tvbmytv.activity.ProgrammeDetailActivity;
import com.ixletor.tvbmytv.activity.ProgrammeDetailEpisodeActivity;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.app.ServerLink;
import com.ixletor.tvbmytv.listrow.AdRow;
import com.ixletor.tvbmytv.listrow.EditorialItemType1Row;
import com.ixletor.tvbmytv.listrow.ShopCoinHeaderRow;
import com.ixletor.tvbmytv.listrow.ShopCoinRow;
import com.ixletor.tvbmytv.listrow.ShopPackageDescRow;
import com.ixletor.tvbmytv.listrow.ShopPackageHeaderRow;
import com.ixletor.tvbmytv.model.EditorialGroup;
import com.ixletor.tvbmytv.model.EditorialGroupItem;
import com.ixletor.tvbmytv.model.ImageUrl;
import com.ixletor.tvbmytv.model.ImageUrlItem;
import com.ixletor.tvbmytv.widget.NavTabItem;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShopPackageFragment extends TVBListFragment {

    int curtab = -1;
    ImageView img_back;
    TextView text_buy;


    ArrayList<NavTabItem> tabs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutRes = R.layout.fragment_shop_package;
        // GET_FILTER is set as apiPath before the superclass builds the view.
        apiPath = ServerLink.GET_FILTER;
        super.onCreateView(inflater, container, savedInstanceState);

        initView();
        // reload runs before setPackageItem, whose rows do not depend on what it loads;
        // onLoadSuccess only redraws.
        reload();

        setPackageItem();

        return rootView;
    }

    @Override
    public void onPrepareParams(HashMap<String, String> params) {
        super.onPrepareParams(params);
    }

    @Override
    public void reload() {
        super.reload();
    }


    void setPackageItem() {
        rows.add(new ShopPackageHeaderRow( App.me, event));
        rows.add(new ShopPackageDescRow( App.me, true, event));

        // One EditorialGroupItem, holding one ImageUrlItem with a _200 URL, is added three times.
        // The same list instance is handed to all six rows, so a change to temp or to that item
        // shows in every row.
        final ArrayList<EditorialGroupItem> temp = new ArrayList<EditorialGroupItem>();

        EditorialGroupItem item = new EditorialGroupItem();
        ImageUrlItem item1 = new ImageUrlItem();

        item1.image_url = new ImageUrl();
        item1.image_url._200 = "http://img.example/he/poster/1045/104488_200.jpg";
        item.poster_image.add(item1);

        temp.add(item);
        temp.add(item);
        temp.add(item);

        rows.add(new EditorialItemType1Row(getFragmentActivity(), temp, event));
        rows.add(new EditorialItemType1Row(getFragmentActivity(), temp, event));
        rows.add(new EditorialItemType1Row(getFragmentActivity(), temp, event));
        rows.add(new EditorialItemType1Row(getFragmentActivity(), temp, event));
        rows.add(new EditorialItemType1Row(getFragmentActivity(), temp, event));
        rows.add(new EditorialItemType1Row(getFragmentActivity(), temp, event));

        listAdapter.notifyDataSetChanged();

        // Views are looked up after the rows are added. The back listener closes the screen by
        // finishing the host activity.
        img_back = (ImageView)rootView.findViewById(R.id.img_back);
        img_back.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        text_buy = (TextView)rootView.findViewById(R.id.text_buy);
        // Builds a title-less yes/no dialog on a transparent background. Buy always finishes the
        // activity before dismissing; Cancel only dismisses.
        text_buy.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {

                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_yes_no);

                TextView text_positive = (TextView) dialog.findViewById(R.id.text_positive);
                TextView text_negative = (TextView) dialog.findViewById(R.id.text_negative);
                TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                TextView text_content = (TextView) dialog.findViewById(R.id.text_content);
                text_title.setText("Confirm your in-App Purchase");
                text_content.setText("Do you want to buy package for HKD 99?");

                text_positive.setText("Buy");
                text_positive.setOnClickListener(new Button.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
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
        });
    }

    public void initView() {}

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onInitRowType(ArrayList<String> arr) {
        // Row type names the list may hold. The coin and ad types are registered even though
        // setPackageItem adds only header, description and EditorialItemType1Row rows.
        arr.add( ShopCoinHeaderRow.class.getSimpleName() );
        arr.add( ShopCoinRow.class.getSimpleName() );
        arr.add( AdRow.class.getSimpleName() );

        arr.add( ShopPackageHeaderRow.class.getSimpleName() );
        arr.add( ShopPackageDescRow.class.getSimpleName() );
        arr.add( EditorialItemType1Row.class.getSimpleName() );
    }

    @Override
    public void onLoadSuccess(Map json, Map meta) {
        // Logs the whole response as JSON and redraws; rows are not rebuilt from it.
        Gson gson = new Gson();
        String objsJson = gson.toJson( json );
        Log.e(TAG,"objsJson"+objsJson);

        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void _onRowBtnClick(View v, ListRow row, final Bundle event) {

        // buycoin opens the same confirmation as the buy button, with coin text. Buy here always
        // finishes the activity, whereas in ShopFragment that depends on isback.
        if( event.containsKey("action") ){
            String action = event.getString("action");
            if( action.equalsIgnoreCase("buycoin") ){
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
                        getActivity().finish();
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

        // Navigation actions are checked in a second pass over the same action value. Matching
        // ignores case, and events without an action key do nothing.
        if( event.containsKey("action") ) {
            String action = event.getString("action");

            if (action.equalsIgnoreCase("goEditorialGroup")) {
                // For both group types the target is cast to EditorialGroup. Its id and name are
                // concatenated onto an empty string, so a null name is passed as the text null.
                if (event.containsKey("type")) {

                    String type = event.getString("type");

                    if (type.equalsIgnoreCase("EditorialGroup")) {
                        EditorialGroup item = (EditorialGroup) event.getSerializable("target");
                        Log.e(TAG, "clicked" + item.editorial_group_name);

                        Intent intent = new Intent(getFragmentActivity(), EditorialGroupActivity.class);
                        intent.putExtra("targetId", "" + item.id);
                        intent.putExtra("targetName", "" + item.editorial_group_name);
                        getFragmentActivity().startActivity(intent);
                    }

                    // EpisodeGroup uses the same extras as EditorialGroup but opens
                    // EpisodeGroupActivity.
                    if (type.equalsIgnoreCase("EpisodeGroup")) {
                        EditorialGroup item = (EditorialGroup) event.getSerializable("target");
                        Intent intent = new Intent(getFragmentActivity(), EpisodeGroupActivity.class);
                        intent.putExtra("targetId", "" + item.id);
                        intent.putExtra("targetName", "" + item.editorial_group_name);
                        getFragmentActivity().startActivity(intent);
                    }

                }
            }

            // Item actions open the detail screens with no extras, so the started activity gets no
            // target from this event.
            if (action.equalsIgnoreCase("goEditorialItem")) {
                Intent intent = new Intent(getFragmentActivity(), ProgrammeDetailActivity.class);
                getFragmentActivity().startActivity(intent);
            }

            if (action.equalsIgnoreCase("goEpisodeItem")) {
                Intent intent = new Intent(getFragmentActivity(), ProgrammeDetailEpisodeActivity.class);
                getFragmentActivity().startActivity(intent);
            }
        }
    }

}
