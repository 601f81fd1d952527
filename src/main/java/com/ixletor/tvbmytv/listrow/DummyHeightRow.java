/*
 * A list row that shows a label inside a spacer block of a given pixel height, and hides itself
 * when that height is zero or less. getView inflates the layout and tags a ViewHolder only for a
 * new view. fill then applies the height, visibility and label on every bind.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

public class DummyHeightRow implements ListRow, ListRow.ListRowContext {

	int height;
	/**
	 * -2 means no colour was given, so the layout keeps its own background; any other value,
	 * including 0, is applied.
	 */
	int bgColor = -2;

	public String label;

	public DummyHeightRow(Context ctx, String label, int height) {
		this.label = label;
		this.height = height;
	}

	public DummyHeightRow(Context ctx, String label, int height, int bgColor) {
		this.label = label;
		this.height = height;
		this.bgColor = bgColor;
	}

	@Override
	public String getViewTypeName() {
		return getClass().getSimpleName();
	}

	@Override
	public View getView(Context context, View convertView) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_dummy_row, null);
			ViewHolder holder = new ViewHolder();

			holder.text_no_result = (TextView) convertView.findViewById(R.id.text_no_result);
			holder.layout_no_result = convertView.findViewById(R.id.layout_no_result);

			// The colour is applied only at inflation, so a recycled view keeps whatever
			// background it got then.
			if (bgColor != -2) {
				convertView.setBackgroundColor(bgColor);
			}

			convertView.setTag(holder);
		}
		fill(convertView);
		return convertView;
	}

	@Override
	public View getView(View convertView) {
		return null;
	}

	public void fill(View view) {
		// Any exception here, such as a tag that is not a ViewHolder, is ignored and leaves the
		// view as far as it was filled.
		try {
			ViewHolder tag = (ViewHolder) view.getTag();
			// Negative heights are clamped and stored back, so -5 becomes 0 and the row is hidden.
			if (height < 0) {
				height = 0;
			}
			if (height == 0) {
				tag.layout_no_result.setVisibility(View.GONE);
				view.setVisibility(View.GONE);
			} else {
				tag.layout_no_result.setVisibility(View.VISIBLE);
				view.setVisibility(View.VISIBLE);
				tag.layout_no_result.getLayoutParams().height = height;
			}
			
			tag.text_no_result.setText(label);
		} catch (Exception e) {
		}
	}

	static class ViewHolder {
		TextView text_no_result;
		View layout_no_result;
	}

}
