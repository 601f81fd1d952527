/*
 * Lays out a horizontal strip of live-channel tiles in one list row. getView inflates
 * list_container and caches the container. fill walks targets by index: fillLiveRow either reuses
 * the container's child at that index or inflates a tablet or phone tile, binds the banner,
 * selection marker and click, and setLayoutParams then sizes the tile. Surplus children are
 * trimmed so the tile count matches targets. Tapping a tile sends "change_channel" with that
 * channel to the ListEvent.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.model.LiveChannel;
import com.ixletor.tvbmytv.util.AppImageLoader;
import com.ixletor.tvbmytv.widget.ChannelManager;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;

public class LiveRow implements ListRow, ListRow.ListRowContext {

	ArrayList<LiveChannel> targets = new ArrayList<LiveChannel>();
	/**
	 * PAD and maxWidth are computed once, when the row is constructed. setMaxWidth overrides the
	 * width before the next fill.
	 */
	int PAD = App.dpToPx(8);
	ListEvent event;
	ChannelManager channelManager;
	int maxWidth = App.screenWidth();
	LiveChannel selectedChannel;

	public LiveRow(Context ctx, ChannelManager channelManager, ArrayList<LiveChannel> targets, ListEvent event) {
		this.targets = targets;
		this.event = event;
		this.channelManager = channelManager;
	}

	/**
	 * Tablets in portrait fit two tiles across the width; every other case gets one full-width
	 * tile.
	 */
	public static int getNumOfRow() {
		if (App.isTablet && App.me.isPortrait()) {
			return 2;
		}
		else {
			return 1;
		}
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	/**
	 * The tile whose channel string matches this one, ignoring case, shows text_onair. A null
	 * value shows it on no tile.
	 */
	public void setSelectedChannel(LiveChannel selectedChannel) {
		this.selectedChannel = selectedChannel;
	}

	@Override
	public String getViewTypeName() {
		return getClass().getSimpleName();
	}

	@Override
	public View getView(Context context, View view) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.list_container, null);
			ViewHolder holder = new ViewHolder();
			holder.container = (LinearLayout) view.findViewById(R.id.container);
			view.setTag(holder);
		}
		fill(view);
		return view;
	}

	@Override
	public View getView(View convertView) {
		return null;
	}

	/**
	 * Tiles are bound by position onto existing children. Children past targets.size() are removed.
	 */
	public void fill(View view) {
		final ViewHolder holder = (ViewHolder) view.getTag();
		if (targets.size() > 0) {
			for (int i = 0; i < targets.size(); i++) {
				View v = fillLiveRow(holder.container, targets.get(i), i);
				setLayoutParams(v);
			}
		}
		// For example, three old children and two targets removes one view, starting at index 2.
		if (holder.container.getChildCount() > targets.size()) {
			holder.container.removeViews(targets.size(), holder.container.getChildCount() - targets.size());
		}
	}

	public View fillLiveRow(LinearLayout container, final LiveChannel target, int currentPos) {
		boolean needToAdd = false;
		View imgLayout;
		// reuse an existing child at this position, otherwise inflate a new one
		if (container.getChildCount() > currentPos) {
			imgLayout = container.getChildAt(currentPos);
		}
		else {
			needToAdd = true;
			if (App.isTablet) {

				imgLayout = LayoutInflater.from(container.getContext()).inflate(R.layout.list_live_tablet, null);
			}
			else {
				imgLayout = LayoutInflater.from(container.getContext()).inflate(R.layout.list_live, null);
			}
		}

		ItemViewHolder itemViewHolder;
		// A reused child already carries its holder, so only freshly inflated tiles need the
		// lookups. The same ids are looked up whichever layout was inflated.
		if (imgLayout.getTag() == null) {
			itemViewHolder = new ItemViewHolder();
			itemViewHolder.text_onair = (TextView) imgLayout.findViewById(R.id.text_onair);
			itemViewHolder.img = (ImageView) imgLayout.findViewById(R.id.img);
			itemViewHolder.text_title_top = (TextView) imgLayout.findViewById(R.id.text_title_top);
			itemViewHolder.text_title_mid = (TextView) imgLayout.findViewById(R.id.text_title_mid);
			itemViewHolder.text_title_bot = (TextView) imgLayout.findViewById(R.id.text_title_bot);
			itemViewHolder.text_time_top = (TextView) imgLayout.findViewById(R.id.text_time_top);
			itemViewHolder.text_time_mid = (TextView) imgLayout.findViewById(R.id.text_time_mid);
			itemViewHolder.text_time_bot = (TextView) imgLayout.findViewById(R.id.text_time_bot);
			itemViewHolder.layout_top = imgLayout.findViewById(R.id.layout_top);
			itemViewHolder.layout_mid = imgLayout.findViewById(R.id.layout_mid);
			itemViewHolder.layout_bot = imgLayout.findViewById(R.id.layout_bot);

			itemViewHolder.text_channel = (TextView) imgLayout.findViewById(R.id.text_channel);
			itemViewHolder.img_icon_top = (ImageView) imgLayout.findViewById(R.id.img_icon_top);
			itemViewHolder.layout_icon = (LinearLayout) imgLayout.findViewById(R.id.layout_icon);
			itemViewHolder.img_icon_bot = (ImageView) imgLayout.findViewById(R.id.img_icon_bot);
			imgLayout.setTag(itemViewHolder);
		}
		else {
			itemViewHolder = (ItemViewHolder) imgLayout.getTag();
		}
		// A missing or empty banner clears the image, so that a reused tile does not show another
		// channel's picture.
		if (target.banner != null && !target.banner.equalsIgnoreCase("")) {
			AppImageLoader.loadImg(target.banner, itemViewHolder.img, App.dpToPx(200));
		}
		else {
			itemViewHolder.img.setImageDrawable(null);
		}

		// channelManager receives the target and this tile's holder. When it is null, nothing else
		// in the holder is updated here.
		if (channelManager != null) {
			channelManager.updateChannel(target, itemViewHolder);
		}

		if (selectedChannel != null && selectedChannel.getChannelString().equalsIgnoreCase(target.getChannelString())) {
			itemViewHolder.text_onair.setVisibility(View.VISIBLE);
		}
		else {
			itemViewHolder.text_onair.setVisibility(View.GONE);
		}

		imgLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putString("action", "change_channel");
				b.putSerializable("target", target);
				event.onRowBtnClick(v, LiveRow.this, b);
			}
		});
		// Only freshly inflated tiles are added, so a reused child is never attached twice. New
		// tiles are appended, which keeps index order because positions are filled from 0 upward.
		if (needToAdd) {

			container.addView(imgLayout);
		}

		return imgLayout;
	}

	public void setLayoutParams(View v) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Each tile gets an equal share of the width left after padding. With maxWidth 1080px, PAD
		// 16px and two tiles per row, (1080-16)/2 = 532px.
		lp.width = (maxWidth - PAD) / getNumOfRow();
		v.setLayoutParams(lp);
	}

	public class ViewHolder {
		public LinearLayout container;
	}

	/**
	 * Cached on each tile's tag. fillLiveRow fills it from the tile layout and hands it to
	 * channelManager.
	 */
	public class ItemViewHolder {
		public TextView text_onair;
		public ImageView img;

		public TextView text_title_top;
		public TextView text_title_mid;
		public TextView text_title_bot;
		public TextView text_time_top;
		public TextView text_time_mid;
		public TextView text_time_bot;
		public View layout_top;
		public View layout_mid;
		public View layout_bot;

		public TextView text_channel;
		public ImageView img_icon_top;
		public LinearLayout layout_icon;
		public ImageView img_icon_bot;
	}
}
