/*
 * Shows a single header line in a list. getView inflates list_live_epg_detail_title once and keeps
 * text_now in a ViewHolder on the tag. fill then writes leftTitle into it, or an empty string when
 * none was set, so setLeftTitle must be called before binding to take effect.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

public class LiveEPGDetailTitleRow implements ListRow, ListRow.ListRowContext {

	String leftTitle;

	/**
	 * Both arguments are ignored; the row keeps no context and no event.
	 */
	public LiveEPGDetailTitleRow(Context ctx, ListEvent event) {
	}

	public void setLeftTitle(String leftTitle) {
		this.leftTitle = leftTitle;
	}

	@Override
	public String getViewTypeName() {
		return getClass().getSimpleName();
	}

	@Override
	public View getView(Context context, View view) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.list_live_epg_detail_title, null);
			ViewHolder holder = new ViewHolder();
			holder.text_now = (TextView) view.findViewById(R.id.text_now);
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

		if (leftTitle != null) {
			holder.text_now.setText(leftTitle);
		}
		else {
			holder.text_now.setText("");
		}
	}

	/**
	 * Only text_now is assigned in this file; the other three fields stay null.
	 */
	public class ViewHolder {
		public TextView text_title;
		public TextView text_time;
		public LinearLayout layout_air_codes;
		public TextView text_now;
	}
}
