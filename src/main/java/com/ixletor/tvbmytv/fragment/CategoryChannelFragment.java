/*
 * Shows a grid of channels fetched from the channel endpoint and opens a channel's detail screen
 * when one is tapped. onCreateView sets the layout, API path and column count, hooks the parent's
 * swipe-to-refresh view, then calls reload. When data arrives, onLoadSuccess parses the "content"
 * list and bindInfo turns it into channel rows with spacers and banner ads between them. Rotation
 * recomputes the column count and reloads so the rows are rebuilt at the new width.
 */
package com.ixletor.tvbmytv.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixletor.tvbmytv.activity.CategoryDetailActivity;
import com.ixletor.tvbmytv.app.AdId;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.app.ServerLink;
import com.ixletor.tvbmytv.listrow.AdRow;
import com.ixletor.tvbmytv.listrow.CategoryChannelRow;
import com.ixletor.tvbmytv.listrow.DummyHeightRow;
import com.ixletor.tvbmytv.model.Channel;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.Map;

public class CategoryChannelFragment extends TVBListFragment {
	/**
	 * Channels per row: 3 on a portrait tablet, 4 on a landscape tablet, 2 on a phone.
	 */
	int NUM_ROW; 
	ArrayList<Channel> channels = new ArrayList<Channel>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		layoutRes = R.layout.fragment_category_channel;
		apiPath = ServerLink.GET_CHANNEL;
		
		NUM_ROW = (App.isTablet? 
				App.me.isPortrait()? 3 : 4
				: 2
			);
		
		super.onCreateView(inflater, container, savedInstanceState);
		// Needs the parent fragment's view to already exist and contain swipe_container, or this
		// throws.
		initPTR((SwipeRefreshLayout) (this.getParentFragment().getView().findViewById(R.id.swipe_container)));
		initView();	
		
		reload();
		return rootView;
	}
	
	@Override
	public void reload() {
		// Empties the held channel list before the base class reloads.
		channels.clear();
		super.reload();
	}
	
	public void initView(){
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		NUM_ROW = (App.isTablet? 
			App.me.isPortrait()? 3 : 4
			: 2
		);
		// Rebuilds the rows with the new NUM_ROW; phone widths stay at 2.
		super.reload();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onInitRowType(ArrayList<String> list) {
		// Registers six row type keys, including three suffixed AdRow variants.
		list.add(DummyHeightRow.class.getSimpleName());
		list.add(AdRow.class.getSimpleName());
		list.add(AdRow.class.getSimpleName()+"1");
		list.add(AdRow.class.getSimpleName()+"2");
		list.add(AdRow.class.getSimpleName()+"3");
		list.add(CategoryChannelRow.class.getSimpleName());
	}
	
	@SuppressWarnings({ "unchecked" })
	@Override
	public void onLoadSuccess(Map json, Map meta)
	{
		// Round-trips "content" through a JSON string so Gson can build typed Channel objects. A
		// missing key parses to null, which leaves an empty list and adds no rows.
		String objsJson = new Gson().toJson(json.get("content"));
		channels = (ArrayList<Channel>) new Gson().fromJson(objsJson, new TypeToken<ArrayList<Channel>>(){}.getType());
		if (channels != null) {
			bindInfo();
		} else {
			channels = new ArrayList<Channel>();
		}
		listAdapter.notifyDataSetChanged();
	}
	
	// Groups channels NUM_ROW per row, inserting a banner ad after the 2nd and 4th full rows
	void bindInfo() {
		ArrayList<Channel> temp = new ArrayList<Channel>();
		int rowCount = 0;
		for (Channel channel : channels){
			// Starts a fresh list once the last one is full, so rows already added never share a
			// list. With NUM_ROW 2 and five channels, this gives rows [1,2] and [3,4], then an ad,
			// and [5] at the end.
			if (temp.size() >= NUM_ROW) {
				temp = new ArrayList<Channel>();
			}
			temp.add(channel);
			if (temp.size() >= NUM_ROW) {
				rows.add(new CategoryChannelRow(getActivity(), temp, event));
				rowCount ++;
			}
			
			// rowCount is bumped past 2 and 5 here, so each ad is inserted only once.
			if (rowCount == 2) {
				rows.add(new DummyHeightRow(App.me, "", App.dpToPx(8)));
				rows.add(new AdRow(App.me, AdId.BANNER_ADID + "/org_ch/bn", "2", event));
				rowCount ++;
			}
			if (rowCount == 5) {
				rows.add(new DummyHeightRow(App.me, "", App.dpToPx(8)));
				rows.add(new AdRow(App.me, AdId.BANNER_ADID + "/org_ch/bn", "2", event));
				rowCount ++;
			}
		}
		// A full last row was already added in the loop, so only a partial remainder is added
		// here.
		if (temp.size() > 0 && temp.size() < NUM_ROW) {
			rows.add(new CategoryChannelRow(getActivity(), temp, event));
		}
		
		// A 44dp spacer ends the list, even when there are no channels.
		rows.add(new DummyHeightRow(App.me, "", App.dpToPx(44)));
	}
	
	@Override
	public void _onRowBtnClick(View v, ListRow row, Bundle data) {	
		if (data.containsKey("action") && data.getString("action").equalsIgnoreCase("goCategory")) {
			// Any failure here, such as a missing or non-Channel "target", is caught and ignored,
			// so the tap does nothing.
			try {
				Channel item = (Channel) data.getSerializable("target");
				Intent intent = new Intent(getActivity(), CategoryDetailActivity.class);
				intent.putExtra("targetId", ""+item.id);
				intent.putExtra("targetName", ""+item.getName());
				intent.putExtra("channelName", ""+item.getName());
				intent.putExtra("targetPath", item.channel_path);
				intent.putExtra("targetCode", item.channel_code);
				intent.putExtra("listing_type", item.listing_type);
				intent.putExtra("isCat", false);
				intent.putExtra("isChannel", true);
				startActivity(intent);
			}catch(Exception e) {}
			
		}
	}


	@Override
	public String getAdUnit(String adSize) {
		// For the "bn" size this builds the same unit as the banners in bindInfo.
		return AdId.BANNER_ADID+"/org_ch/"+adSize;
	}

	@Override
	public Bundle getAdBundle(String adSize) {
		Bundle bundle = new Bundle();
		AdRow.addDefaultBundle(bundle, adSize);
		return bundle;
	}
}
