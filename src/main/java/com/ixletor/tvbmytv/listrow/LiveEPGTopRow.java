/*
 * Heads a channel's schedule list with the channel title, a share icon and an EPG link. getView
 * inflates list_live_epg_top once and caches the views in a ViewHolder on the tag, and fill sets
 * the text and listeners from target. Both clicks go to the ListEvent with an "action" of "share"
 * or "epg", so one handler can tell them apart.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletor.tvbmytv.model.LiveChannel;
import com.garmerel.androidbase.util.Common;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

public class LiveEPGTopRow implements ListRow, ListRow.ListRowContext {

	LiveChannel target;
	ListEvent event;

	public LiveEPGTopRow(Context ctx, LiveChannel target, ListEvent event) {
		this.target = target;
		this.event = event;
	}

	@Override
	public String getViewTypeName() {
		return getClass().getSimpleName();
	}

	@Override
	public View getView(Context context, View view) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.list_live_epg_top, null);
			ViewHolder holder = new ViewHolder();
			holder.text_title = (TextView) view.findViewById(R.id.text_title);
			holder.text_epg = (TextView) view.findViewById(R.id.text_epg);
			holder.img_share = (ImageView) view.findViewById(R.id.img_share);
			view.setTag(holder);
		}
		fill(view);
		return view;
	}

	@Override
	public View getView(View convertView) {
		return null;
	}

	public void fill(View view) {
		final ViewHolder holder = (ViewHolder) view.getTag();

		// With no channel, the view is left exactly as a previous binding set it, listeners
		// included.
		if (target != null) {
			holder.text_title.setText(target.title.getTitle());
			// The EPG link is hidden when there are no programmes for today, whether the list is
			// null or empty. It is shown again otherwise, because views are recycled.
			if (target.todayEpgs == null || target.todayEpgs.size() == 0) {
				holder.text_epg.setVisibility(View.GONE);
			}
			else {
				holder.text_epg.setVisibility(View.VISIBLE);
			}

			holder.img_share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle b = new Bundle();
					b.putString("action", "share");
					event.onRowBtnClick(v, LiveEPGTopRow.this, b);
				}
			});
			
			holder.text_epg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Common.e("[LiveEpgTopRow] text_epg setOnClickListener");
					Bundle b = new Bundle();
					b.putString("action", "epg");
					event.onRowBtnClick(v, LiveEPGTopRow.this, b);
				}
			});
		}

	}

	public class ViewHolder {
		public TextView text_title;
		public TextView text_epg;
		public ImageView img_share;
	}
}
