/*
 * Binds one programme from a channel schedule into a compact list row: its title, a start time
 * formatted for the current language, and a strip of small air-code icons. getView inflates
 * list_live_epg once and caches the views in a ViewHolder on the tag. fill then rewrites all of
 * them from target on every call, so recycled views show no stale data. The ListEvent is stored,
 * but no click is wired in this row.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.model.LiveChannelEPG;
import com.ixletor.tvbmytv.util.UtilLang;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class LiveEPGRow implements ListRow, ListRow.ListRowContext {

	LiveChannelEPG target;
	ListEvent event;

	/**
	 * The Context argument is not stored.
	 */
	public LiveEPGRow(Context ctx, LiveChannelEPG target, ListEvent event) {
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
			view = LayoutInflater.from(context).inflate(R.layout.list_live_epg, null);
			ViewHolder holder = new ViewHolder();
			holder.text_title = (TextView) view.findViewById(R.id.text_title);
			holder.text_time = (TextView) view.findViewById(R.id.text_time);
			holder.img_icon = (LinearLayout) view.findViewById(R.id.layout_icon);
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

		holder.text_title.setText(target.title_zh);
		holder.text_time.setText(getDateTime(target));
		// The icon strip is emptied before refilling, because a recycled view still holds the
		// previous programme's icons.
		holder.img_icon.removeAllViews();

		// Passes true where the detail row passes false. A null list means the row shows no icons.
		ArrayList<Integer> iconIds = target.getAirCodeIcons(true);
		if (iconIds != null) {
			for (Integer i : iconIds) {
				addEPGIcon(App.me, holder.img_icon, i);
			}
		}
	}

	void addEPGIcon(Context context, LinearLayout lLayout, int icon) {
		if (lLayout != null) {
			// Each icon is a fixed 16dp square with a 2dp margin on every side. The icons
			// therefore line up at their own size instead of sharing the strip's width.
			LayoutParams iconLp = new LayoutParams(App.dpToPx(16), App.dpToPx(16));
			iconLp.setMargins(App.dpToPx(2), App.dpToPx(2), App.dpToPx(2), App.dpToPx(2));

			ImageView img = new ImageView(context);
			img.setImageResource(icon);
			lLayout.addView(img, iconLp);
		}

	}

	/**
	 * Formats the same way as the detail row. It returns an empty string when there is no
	 * programme or start time, and multiplies the seconds by 1000 to build the Date.
	 */
	String getDateTime(LiveChannelEPG epg) {

		String result = "";
		if (epg == null || epg.start_timestamp == null) {
			return result;
		}
		SimpleDateFormat dateFormat;
		if (UtilLang.getCurLang().equals(Locale.ENGLISH)) {
			dateFormat = new SimpleDateFormat("h:mm aa", UtilLang.getCurLang());
		}
		else {
			dateFormat = new SimpleDateFormat("aa h:mm", UtilLang.getCurLang());
		}
		Date netDate = (new Date(Long.parseLong(epg.start_timestamp) * 1000));
		result = dateFormat.format(netDate);
		return result;
	}

	public class ViewHolder {
		public TextView text_title;
		public TextView text_time;
		public LinearLayout img_icon;
	}
}
