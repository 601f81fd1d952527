/*
 * Turns a list of titles into equal-width tabs inside a LinearLayout, keeping one ViewHolder per
 * title in the same order, and reports taps through the callback by index. setSelected clears
 * every tab before marking one, so exactly one tab shows its selector.
 */
package com.ixletor.tvbmytv.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydara.vod.R;

import java.util.ArrayList;

public class PagerTextIndicator {
	ArrayList<ViewHolder> items = new ArrayList<>();
	PagerTextIndicatorCallback callback;
	LinearLayout rootView;

	public interface PagerTextIndicatorCallback {
		void onClick(int pos);
	}

	public PagerTextIndicator(LinearLayout rootView, final ArrayList<String> data, PagerTextIndicatorCallback callback) {
		this.callback = callback;
		this.rootView = rootView;
		for (final String title : data) {
			View view = LayoutInflater.from(rootView.getContext()).inflate(R.layout.part_pager_indicator, null);
			// Width 0 with weight 1 splits rootView's width evenly among the titles.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
			params.weight = 1;
			rootView.addView(view, params);

			ViewHolder holder = new ViewHolder();
			holder.selector_pager_indicator = view.findViewById(R.id.selector_pager_indicator);
			holder.txt_pager_indicator_title = (TextView) view.findViewById(R.id.txt_pager_indicator_title);
			holder.txt_pager_indicator_title.setText(title);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					android.util.Log.e("", "onclick" + data.indexOf(title));
					if (callback != null) {
						// The index is found by title, so with duplicate titles such as A, B, A, a
						// tap on the third tab reports 0.
						callback.onClick(data.indexOf(title));
					}

				}
			});
			items.add(holder);
		}
	}

	public void setSelected(int selected) {
		reset();
		// selected must be a valid index into items, otherwise get throws
		// IndexOutOfBoundsException.
		items.get(selected).txt_pager_indicator_title.setSelected(true);
		items.get(selected).selector_pager_indicator.setVisibility(View.VISIBLE);
	}

	void reset() {
		for (ViewHolder holder : items) {
			holder.txt_pager_indicator_title.setSelected(false);
			holder.selector_pager_indicator.setVisibility(View.INVISIBLE);
		}
	}

	class ViewHolder {
		public View selector_pager_indicator;
		public TextView txt_pager_indicator_title;
	}
}
