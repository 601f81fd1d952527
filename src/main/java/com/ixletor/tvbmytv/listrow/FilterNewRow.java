/*
 * Draws a titled strip of filter choices that scrolls sideways, with one selectable text tab per
 * FilterItem, and reports taps to the ListEvent. getView inflates the layout and caches its views
 * in a ViewHolder tag. fill then rebuilds every tab from targets, marks the tab whose text matches
 * selectedItem ignoring case, and wires click listeners that move the selection. selectedItemPos
 * is row state that the listeners read and write, so a click deselects the previous tab before
 * selecting the new one. A scroll listener shows or hides left and right arrow images to hint at
 * content outside the visible area.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.model.Filter;
import com.ixletor.tvbmytv.model.FilterItem;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;

public class FilterNewRow implements ListRow, ListRow.ListRowContext {

	ListEvent event;
	Filter filter;
	ArrayList<FilterItem> targets;
	FilterItem selectedItem;
	/**
	 * Index into holder.tabs of the selected tab, or -1 when none has been selected; fill sets it
	 * on a text match and each tab click sets it.
	 */
	int selectedItemPos = -1;

	public FilterNewRow(Context ctx, Filter filter, ArrayList<FilterItem> targets, ListEvent event) {
		this.targets = targets;
		this.filter = filter;
		this.event = event;
	}

	/**
	 * Builds one tab TextView, styles it with text size, minimum width, margins, padding and
	 * state-list colors, and adds it to the given container as part of construction.
	 */
	private class NavTabItem {

		private NavTabItem(String title_normal, LinearLayout main) {
			this.title_normal = title_normal;
			txt_title = new TextView(main.getContext());
			txt_title.setTextSize(14);
			txt_title.setText(title_normal);
			txt_title.setMinWidth(App.dpToPx(60));
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			layoutParams.setMargins(App.dpToPx(4), App.dpToPx(4), App.dpToPx(4), App.dpToPx(4));
			txt_title.setPadding(App.dpToPx(4), 0, App.dpToPx(4), 0);
			txt_title.setLayoutParams(layoutParams);
			txt_title.setGravity(Gravity.CENTER);
			// The resource lookups are wrapped so that a failure leaves the tab with default
			// colors and background instead of breaking the row.
			try {
				txt_title.setTextColor(App.me.getResources().getColorStateList(R.drawable.state_filter_text));
				txt_title.setBackground(App.me.getResources().getDrawable(R.drawable.state_filter_button));
			} catch (Exception e) {

			}
			main.addView(txt_title, layoutParams);

		}

		public String title_normal;
		TextView txt_title;

		public void setSelected(boolean b) {
			txt_title.setSelected(b);
		}
	}
	
	public void setSelectedItem(FilterItem item){
		this.selectedItem = item;
	}

	@Override
	public String getViewTypeName() {
		return this.getClass().getSimpleName();
	}

	@Override
	public View getView(Context context, View convertView) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_filter_horizontal_scroll, null);
			ViewHolder holder = initHolder(convertView);
			holder.container = (LinearLayout) convertView.findViewById(R.id.container);
			holder.text_title = (TextView) convertView.findViewById(R.id.text_title);
			holder.img_left = (ImageView) convertView.findViewById(R.id.img_left);
			holder.img_right = (ImageView) convertView.findViewById(R.id.img_right);
			holder.scrollview = (HorizontalScrollView) convertView.findViewById(R.id.scrollview);
			convertView.setTag(holder);
		}

		fill(convertView);
		return convertView;
	}

	class ViewHolder {
		boolean scrollListenerAdded;
		LinearLayout container;
		TextView text_title;
		ImageView img_left;
		ImageView img_right;
		HorizontalScrollView scrollview;
		public ArrayList<NavTabItem> tabs;
	}

	ViewHolder initHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		return holder;
	}

	public void fill(final View view) {
		final ViewHolder holder = (ViewHolder) view.getTag();

		/* UI data setting */
		holder.text_title.setText(filter.getText());

		// Tabs are rebuilt from scratch on every fill, so a recycled view never keeps another
		// row's tabs.
		holder.container.removeAllViews();
		holder.tabs = new ArrayList<NavTabItem>();
		
		for (int i = 0; i < targets.size(); i++) {
			holder.tabs.add(new NavTabItem(targets.get(i).getText(), holder.container));
		}
		
		for (int i = 0; i < holder.tabs.size(); i++) {
			// Tab i matches targets.get(i) because both lists were filled in the same order.
			FilterItem item = targets.get(i);
			if(selectedItem != null){
				if(selectedItem.getText().equalsIgnoreCase(item.getText()) ){
					holder.tabs.get(i).txt_title.setSelected(true);
					selectedItemPos = i;
				}
			}
			
			// Copied into a final local so each listener keeps its own index.
			final int selected = i;
			
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.tabs.get(i).txt_title.getLayoutParams();
				lp.rightMargin = App.dpToPx(0);
			
			holder.tabs.get(i).txt_title.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					/* UI change */
					if(selectedItemPos != -1){
						holder.tabs.get(selectedItemPos).txt_title.setSelected(false);
					}
					selectedItemPos = selected;					
					holder.tabs.get(selected).txt_title.setSelected(true);

					/* Logic controll and data transfering */
					Bundle bundle = new Bundle();
					bundle.putString("action", "select");
					// The bundle carries the chosen FilterItem and the filter's tracking text, so
					// the receiver knows both the choice and the filter it belongs to.
					bundle.putSerializable("target", targets.get(selected));
					bundle.putSerializable("key", filter.getTrackingText());
					event.onRowBtnClick(v, FilterNewRow.this, bundle);
				}
			});
		}
		
		// The scroll listener is added once per holder, so recycled views do not collect one
		// listener per fill.
		if (!holder.scrollListenerAdded) {
		holder.scrollListenerAdded = true;
		holder.scrollview.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			
			@Override
			public void onScrollChanged() {
				int width = holder.container.getMeasuredWidth();
				// The left arrow is hidden only at scroll offset zero.
				if(holder.scrollview.getScrollX()==0){
					holder.img_left.setVisibility(View.INVISIBLE);
				}else{
					holder.img_left.setVisibility(View.VISIBLE);
				}
				
				View view = holder.scrollview.getChildAt(holder.scrollview.getChildCount() - 1); 
				// diff is how far the last child's right edge lies beyond the visible right edge.
				// For example, a child right of 1500, a scrollview right of 1000 and a scrollX of
				// 300 give 200, so content remains to the right.
				int diff = (view.getRight() - (holder.scrollview.getRight() + holder.scrollview.getScrollX()));
				// The right arrow needs both remaining content and a container wider than the
				// screen width minus App.dpToPx(100).
				if(width > App.screenWidth() - App.dpToPx(100) && diff>0){
					holder.img_right.setVisibility(View.VISIBLE);
				}else{
					holder.img_right.setVisibility(View.INVISIBLE);
				}
			}
		});
		}

	}

	@Override
	public View getView(View convertView) {
		return null;
	}

	@Override
	public void update() {

	}

}
