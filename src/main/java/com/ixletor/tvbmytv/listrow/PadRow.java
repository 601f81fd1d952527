/*
 * Supplies an empty spacer row. getView inflates list_pad once and tags it with an empty
 * ViewHolder, and fill binds nothing, so the row's look comes entirely from that layout.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

public class PadRow implements ListRow, ListRow.ListRowContext {

	/**
	 * Takes a Context but keeps nothing.
	 */
	public PadRow(Context ctx) {
	}

	@Override
	public String getViewTypeName() {
		return getClass().getSimpleName();
	}

	@Override
	public View getView(Context context, View view) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.list_pad, null);
			ViewHolder holder = new ViewHolder();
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
	}

	public class ViewHolder {

	}

}
