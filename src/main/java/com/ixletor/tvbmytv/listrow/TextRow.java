/*
 * A list row that shows one text label with an optional font size, text color, background color
 * and left margin. getView inflates the layout once and saves the layout's initial text size and
 * background in the holder. On every bind it reapplies size and background, then fill sets color,
 * margin and text. The values 0 for fontSize and -2 for the colors mean "not set".
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

public class TextRow implements ListRow, ListRow.ListRowContext {
	public String title;
	ListEvent event;
	/**
	 * The value -2 means no text color is set; fill then leaves the TextView's current color.
	 */
	int color = -2;
	/**
	 * The value -2 means no background color is set; getView then restores the background saved
	 * from the inflated layout.
	 */
	int bgColor = -2;
	int leftMargin = 0;
	/**
	 * Font size in dp. The value 0 means the layout's own size.
	 */
	int fontSize = 0;

	public TextRow(Context ctx, String title,int fontSize, ListEvent event) {
		this.fontSize = fontSize;
		this.title = title;
		this.event = event;
	}

	public TextRow(Context ctx, String title, ListEvent event) {
		this.title = title;
		this.event = event;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setBgColor(int color) {
		this.bgColor = color;
	}

	public void setLeftMargin(int leftMargin) {
		this.leftMargin = leftMargin;
	}

	@Override
	public String getViewTypeName() {
		return this.getClass().getSimpleName();
	}

	@Override
	public View getView(Context context, View convertView) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.list_text, null);

			ViewHolder holder = new ViewHolder();
			holder.txt_title = (TextView) convertView
					.findViewById(R.id.txt_title);
			// getTextSize returns pixels, so the restore step uses COMPLEX_UNIT_PX.
			holder.defaultTextSize = holder.txt_title.getTextSize();
			holder.defaultBackground = convertView.getBackground();

			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Font size and background are applied on every bind; unset values restore the
		// inflated defaults so a recycled view does not keep another row's values.
		if (fontSize != 0) {
			// fontSize is read as dip; for example 16 gives 16dp, scaled by the screen density.
			holder.txt_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					fontSize);
		} else {
			holder.txt_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					holder.defaultTextSize);
		}
		if (bgColor != -2) {
			convertView.setBackgroundDrawable(new ColorDrawable(bgColor));
		} else {
			convertView.setBackgroundDrawable(holder.defaultBackground);
		}

		fill(convertView);

		return convertView;
	}

	@Override
	public View getView(View convertView) {
		return null;
	}

	public void fill(View convertView) {
		ViewHolder holder = (ViewHolder) convertView.getTag();

		// Color is applied only when set. With -2 the TextView keeps whatever color it currently
		// has.
		if (color != -2) {
			holder.txt_title.setTextColor(color);
		}
		// The cast requires txt_title's parent in list_text to be a LinearLayout. The margin is
		// written on every bind, so 0 resets an earlier value.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.txt_title.getLayoutParams();
		lp.leftMargin = leftMargin;

		holder.txt_title.setText(title);

	}

	/**
	 * Holds the title view and the inflated defaults that unset options fall back to.
	 */
	static class ViewHolder {
		TextView txt_title;
		float defaultTextSize;
		Drawable defaultBackground;
	}
}
