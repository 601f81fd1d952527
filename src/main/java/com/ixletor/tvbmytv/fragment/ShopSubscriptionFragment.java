/*
 * Builds a shop screen for a subscription package on top of the list fragment. onCreateView picks
 * the layout and API path and lets the base class build the view and start loading. It then
 * appends a fixed header row and a package-description row and wires the back and buy controls.
 * The load callback only logs the response and refreshes the list, so those two fixed rows are all
 * this class puts in it. Buy actions, from either the buy label or a row button tagged "buycoin",
 * open the same yes/no dialog layout with different fixed text.
 */
package com.ixletor.tvbmytv.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.app.ServerLink;
import com.ixletor.tvbmytv.listrow.AdRow;
import com.ixletor.tvbmytv.listrow.EditorialItemType1Row;
import com.ixletor.tvbmytv.listrow.ShopCoinHeaderRow;
import com.ixletor.tvbmytv.listrow.ShopCoinRow;
import com.ixletor.tvbmytv.listrow.ShopPackageDescRow;
import com.ixletor.tvbmytv.listrow.ShopPackageHeaderRow;
import com.ixletor.tvbmytv.listrow.ShopSubscriptionHeaderRow;
import com.ixletor.tvbmytv.widget.NavTabItem;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShopSubscriptionFragment extends TVBListFragment {

	/**
	 * This field hides the base class's img_back. setPackageItem binds this one, so the base
	 * setBack methods still act on their own reference.
	 */
	ImageView img_back;
	TextView text_buy;

	ArrayList<NavTabItem> tabs;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		layoutRes = R.layout.fragment_shop_subscription;
		this.apiPath = ServerLink.GET_FILTER;
		super.onCreateView(inflater, container, savedInstanceState);
		initView();
		reload();

		// setPackageItem looks up img_back and text_buy in rootView, so it has to run after the
		// base onCreateView call.
		setPackageItem();

		return rootView;
	}

	@Override
	public void onPrepareParams(HashMap<String, String> params) {
		super.onPrepareParams(params);
	}

	@Override
	public void reload(){
		super.reload();
	}

	int curtab = -1;
	/**
	 * Appends the header row before the description row, and notifies the adapter once for both
	 * before binding the top controls.
	 */
	void setPackageItem(){
		rows.add(new ShopSubscriptionHeaderRow(App.me, event));

		rows.add(new ShopPackageDescRow(App.me, false, event));

		listAdapter.notifyDataSetChanged();

		img_back = (ImageView) rootView.findViewById(R.id.img_back);
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().finish();
			}
		});
		text_buy = (TextView) rootView.findViewById(R.id.text_buy);
		// In the dialog this label opens, Buy closes the host activity and then dismisses the
		// dialog, while Cancel only dismisses it.
		text_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final Dialog dialog = new Dialog(getActivity());
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.setContentView(R.layout.dialog_yes_no);
				final TextView text_positive = (TextView) dialog.findViewById(R.id.text_positive);
				final TextView text_negative = (TextView) dialog.findViewById(R.id.text_negative);
				TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
				final TextView text_content = (TextView) dialog.findViewById(R.id.text_content);
				text_title.setText("Confirm your in-App Purchase");
				text_content.setText("Do you want to buy package for HKD 99?");
				text_positive.setText("Buy");
				text_positive.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getActivity().finish();
						dialog.dismiss();
					}
				});
				text_negative.setText("Cancel");
				text_negative.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
	}
	public void initView() {
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onInitRowType(ArrayList<String> rows) {
		// Registers, by simple class name, the row type keys the list may show. AdRow is listed
		// four times, bare and with the suffixes 1 to 3, which gives four distinct keys for one
		// class.
		rows.add(ShopCoinHeaderRow.class.getSimpleName());
		rows.add(ShopCoinRow.class.getSimpleName());

		rows.add(AdRow.class.getSimpleName());
		rows.add(AdRow.class.getSimpleName()+"1");
		rows.add(AdRow.class.getSimpleName()+"2");
		rows.add(AdRow.class.getSimpleName()+"3");

		rows.add(ShopPackageHeaderRow.class.getSimpleName());
		rows.add(ShopPackageDescRow.class.getSimpleName());
		rows.add(EditorialItemType1Row.class.getSimpleName());
	}
	@Override
	public void onLoadSuccess(Map json, Map meta) {
		// The response is only serialised back to JSON for logging. No rows are built from it, so
		// the notify just redraws the rows already present.
		String objsJson = new Gson().toJson(json);
		Log.e(TAG, "objsJson" + objsJson);


		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void _onRowBtnClick(View v, ListRow r, Bundle data){
		// Only the "buycoin" action, compared case-insensitively, opens the dialog. A bundle
		// without an action key, or with any other action, is ignored. As with the buy label, Buy
		// closes the activity and Cancel closes only the dialog.
		if(data.containsKey("action") && data.getString("action").equalsIgnoreCase("buycoin")){
			final Dialog dialog = new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.dialog_yes_no);
			final TextView text_positive = (TextView) dialog.findViewById(R.id.text_positive);
			final TextView text_negative = (TextView) dialog.findViewById(R.id.text_negative);
			TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
			final TextView text_content = (TextView) dialog.findViewById(R.id.text_content);
			text_title.setText("Confirm your in-App Purchase");
			text_content.setText("Do you want to buy Go-coin 250 for HKD 200?");
			text_positive.setText("Buy");
			text_positive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
					dialog.dismiss();
				}
			});
			text_negative.setText("Cancel");
			text_negative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}

}
