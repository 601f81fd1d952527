/*
 * Binds one programme from a live channel's schedule into a recycled list row. getView inflates
 * list_live_epg_detail once and caches its views in a ViewHolder on the view's tag, then fill
 * rewrites every field from target on each call. State set through setLeftTitle and setNextEPG
 * must already be in place when the view is bound, because fill reads it then. Tapping the alarm
 * icon flips its selected state and reports the programme and the new state to the ListEvent given
 * at construction.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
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
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class LiveEPGDetailRow implements ListRow, ListRow.ListRowContext {

	LiveChannelEPG target;
	LiveChannelEPG next;
	String leftTitle;
	ListEvent event;

	/**
	 * The Context argument is not kept; only the programme and the event sink are stored.
	 */
	public LiveEPGDetailRow(Context ctx, LiveChannelEPG topEpg, ListEvent event) {
		target = topEpg;
		this.event = event;
	}

	public void setLeftTitle(String leftTitle) {
		this.leftTitle = leftTitle;
	}

	/**
	 * Used only by fill. When set, this programme's start time is the instant passed to
	 * target.isOnAir, and that result decides whether an on-air label heads the icon area.
	 */
	public void setNextEPG(LiveChannelEPG next) {
		this.next = next;
	}

	@Override
	public String getViewTypeName() {
		return getClass().getSimpleName();
	}

	@Override
	public View getView(Context context, View view) {
		// A null view means there is nothing to recycle. A passed-in view must have come from this
		// method, because fill casts its tag to this ViewHolder.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.list_live_epg_detail, null);
			ViewHolder holder = new ViewHolder();
			holder.text_title = (TextView) view.findViewById(R.id.text_title);
			holder.text_time = (TextView) view.findViewById(R.id.text_time);
			holder.layout_air_codes = (LinearLayout) view.findViewById(R.id.layout_air_codes);
			holder.text_now = (TextView) view.findViewById(R.id.text_now);
			holder.img_alarm = (ImageView) view.findViewById(R.id.img_alarm);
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

		// The row holding text_now is hidden in portrait and shown otherwise. Visibility is set in
		// both branches because views are recycled.
		if (App.me.isPortrait()) {
			((View) holder.text_now.getParent()).setVisibility(View.GONE);
		}
		else {
			((View) holder.text_now.getParent()).setVisibility(View.VISIBLE);
		}

		ArrayList<Integer> iconIds = target.getAirCodeIcons(false);
		// Old icons are cleared first so that a recycled view does not keep the previous
		// programme's icons.
		holder.layout_air_codes.removeAllViews();
		LinearLayout curLayout = null;

		// start_timestamp holds seconds as text, and multiplying by 1000 gives milliseconds: "90"
		// becomes 90000. The live label gets a line to itself, because the icon loop always opens
		// a fresh line at index 0.
		if (next != null && target.isOnAir((Long.parseLong(next.start_timestamp)) * 1000)) {
			curLayout = new LinearLayout(view.getContext());
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			holder.layout_air_codes.addView(curLayout, lp);
			addLiveIcon(view.getContext(), curLayout);
		}

		// two icons per line
		for (int i = 0; i < iconIds.size(); i++) {
			// Even indexes open a new line and odd ones join it. With three icons, 0 and 1 share
			// the first line and 2 sits alone on a second.
			if (i % 2 == 0) {
				curLayout = new LinearLayout(view.getContext());
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				holder.layout_air_codes.addView(curLayout, lp);
				addEPGIcon(view.getContext(), curLayout, iconIds.get(i));
			}
			else {
				addEPGIcon(view.getContext(), curLayout, iconIds.get(i));
			}
		}

		holder.text_title.setText(target.title_zh);
		holder.text_time.setText(getDateTime(target));
		if (leftTitle != null) {
			holder.text_now.setText(leftTitle);
		}
		else {
			holder.text_now.setText("");
		}

		// Selected state is set in both branches so that a recycled view cannot carry over another
		// programme's alarm state.
		if (App.me.isAlarmSet(target)) {
			holder.img_alarm.setSelected(true);
		}
		else {
			holder.img_alarm.setSelected(false);
		}

		// The alarm icon is shown only for programmes that start after now. With no timestamp, or
		// one that fails to parse, the visibility from the previous binding is left as it was.
		if (target.start_timestamp != null) {
			try {
				Calendar now = Calendar.getInstance();
				Calendar epg = Calendar.getInstance();
				epg.setTimeInMillis(Long.parseLong(target.start_timestamp) * 1000);
				if (now.before(epg)) {
					holder.img_alarm.setVisibility(View.VISIBLE);
				}
				else {
					holder.img_alarm.setVisibility(View.GONE);
				}
			}
			catch (Exception e) {}

		}

		// The listener is recreated on every fill so that it captures this row's current target
		// and holder.
		holder.img_alarm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// v is img_alarm itself, so after the toggle v.isSelected() reads the new state,
				// which is then sent as "enable".
				holder.img_alarm.setSelected(!v.isSelected());

				Bundle b = new Bundle();
				b.putSerializable("target", target);
				b.putBoolean("enable", v.isSelected());
				event.onRowBtnClick(v, LiveEPGDetailRow.this, b);
			}
		});
	}

	void addEPGIcon(Context context, LinearLayout lLayout, int icon) {
		if (lLayout != null) {

			// Zero width with weight 1 makes the icons on a line split its width equally, so a
			// lone icon fills the whole line.
			LayoutParams iconLp = new LayoutParams(0, App.dpToPx(20));

			iconLp.setMargins(App.dpToPx(2), App.dpToPx(2), App.dpToPx(2), App.dpToPx(2));
			iconLp.weight = 1;

			ImageView img = new ImageView(context);
			img.setImageResource(icon);
			lLayout.addView(img, iconLp);
		}
	}

	void addLiveIcon(Context context, LinearLayout lLayout) {
		if (lLayout != null) {
			LayoutParams iconLp = new LayoutParams(0, App.dpToPx(20));

			iconLp.setMargins(App.dpToPx(2), App.dpToPx(2), App.dpToPx(2), App.dpToPx(2));

			iconLp.weight = 1;

			TextView iconText = new TextView(context);
			iconText.setText(App.me.getString(R.string.TXT_LIVE_On_Air));
			iconText.setTextColor(App.me.getResources().getColor(R.color.white));
			iconText.setGravity(Gravity.CENTER);
			iconText.setBackgroundColor(App.me.getResources().getColor(R.color.btn_red_top));
			lLayout.addView(iconText, iconLp);
		}
	}

	/**
	 * Returns an empty string when there is no programme or no start time. A non-numeric
	 * start_timestamp makes Long.parseLong throw here, because this method does not catch it.
	 */
	String getDateTime(LiveChannelEPG epg) {

		String result = "";
		if (epg == null || epg.start_timestamp == null) {
			return result;
		}
		SimpleDateFormat dateFormat;
		// Only a Locale equal to Locale.ENGLISH (language en, no country) gets the time before the
		// am/pm marker. Every other language puts the marker first.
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
		public LinearLayout layout_air_codes;
		public TextView text_now;
		public ImageView img_alarm;

	}
}
