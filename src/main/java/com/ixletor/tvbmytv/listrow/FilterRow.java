/*
 * Shows a collapsible filter section made of a tappable title, the current choice, and a grid of
 * FilterItems laid out three per row to pick from. getView caches views in a ViewHolder tag and
 * remembers the latest holder in me. fill rebuilds the grid, restores the expanded or collapsed
 * state, and wires the title to toggle that state through ExpandCollpaseManager. Picking an item
 * clears the highlight on all items, animates the chosen item's marker, stores it as selectedItem
 * and sends a "select" event to the ListEvent. isExpanded and selectedItem belong to the row, so
 * they outlive view recycling, and forceCollapse acts on the last bound holder.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.model.Filter;
import com.ixletor.tvbmytv.model.FilterItem;
import com.ixletor.tvbmytv.widget.ExpandCollpaseManager;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;

public class FilterRow implements ListRow, ListRow.ListRowContext{

	/**
	 * Holds the holder from the latest getView so forceCollapse can reach the views. It is null
	 * until getView is first called.
	 */
	ViewHolder me;
	ListEvent event;
	Filter filter;
	ArrayList<FilterItem> target;
	FilterItem selectedItem;
	/**
	 * Number of items per grid row; each ChildViewHolder has three slots, so fillChild fills at
	 * most three.
	 */
	int COL = 3;
	boolean isExpanded = false;
	public FilterRow(Context ctx,Filter filter, ArrayList<FilterItem> target,ListEvent event){
		this.filter = filter;
		this.target = target;
		this.event = event;
	}
	
	/**
	 * Views for one grid row of three slots, each with a text label and a marker TextView that is
	 * made visible when the slot is selected.
	 */
	static class ChildViewHolder{
		View layout_filter_content1;
		TextView text_filter_content1;
		TextView img_filter_content1;
		View layout_filter_content2;
		TextView text_filter_content2;
		TextView img_filter_content2;
		View layout_filter_content3;
		TextView text_filter_content3;
		TextView img_filter_content3;
	}
	
	static class ViewHolder{
		View layout_title;
		View layout_sep;
		TextView text_filter_title;
		TextView text_filter_content;
		LinearLayout layout_filter_content;
		/**
		 * Child rows added by fill, walked by resetAllItem to clear highlights.
		 */
		ArrayList<ChildViewHolder> childHolders = new ArrayList<ChildViewHolder>();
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
		
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.list_filter_row, null);
			holder = new ViewHolder();
			holder.layout_title = convertView.findViewById(R.id.layout_title);
			holder.layout_filter_content = (LinearLayout) convertView.findViewById(R.id.layout_filter_content);
			holder.text_filter_title = (TextView) convertView.findViewById(R.id.text_filter_title);
			holder.text_filter_content = (TextView) convertView.findViewById(R.id.text_filter_content);
			holder.layout_sep = convertView.findViewById(R.id.layout_sep);
			convertView.setTag(holder);
		}
		// The holder is taken from the view's tag so a recycled convertView is also reachable
		// from forceCollapse.
		me = (ViewHolder) convertView.getTag();
		fill(context, convertView);
		return convertView;
	}
	
	public void fill(Context context, final View view){
		final ViewHolder holder = (ViewHolder) view.getTag();
		
		/* UI data setting */
		holder.text_filter_title.setText(filter.getText());
		
		holder.layout_filter_content.removeAllViews();

		Log.e("", "target" + target.size());
		// Items are collected into batches of COL, and each full batch becomes one inflated grid
		// row. For 7 items with COL 3 this gives rows of 3, 3 and 1.
		ArrayList<FilterItem> _filter = new ArrayList<FilterItem>();
		for(FilterItem item : target){
			if(_filter.size() < COL){
				_filter.add(item);
			}
			
			if(_filter.size() >= COL){
				View contentView = LayoutInflater.from(context).inflate(R.layout.list_filter_content_row, null);
				ChildViewHolder childHolder = initChildViewHolder(contentView);
				holder.childHolders.add(childHolder);
				holder.layout_filter_content.addView(contentView);
				fillChild(holder, childHolder, _filter);
				// A fresh list starts the next batch so the list already handed to fillChild is
				// not changed.
				_filter = new ArrayList<FilterItem>();
			}
		}
		
		// Adds the leftover partial batch. When the item count is a multiple of COL this batch is
		// empty and no extra row is added.
		if(_filter.size() < COL && _filter.size() > 0){
			View contentView = LayoutInflater.from(context).inflate(R.layout.list_filter_content_row, null);
			ChildViewHolder childHolder = initChildViewHolder(contentView);
			holder.childHolders.add(childHolder);
			holder.layout_filter_content.addView(contentView);
			fillChild(holder, childHolder, _filter);
		}
		
		holder.layout_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the title flips isExpanded, shows or hides the separator, runs the
				// matching ExpandCollpaseManager animation and reports "collapse" or "expand" to
				// the event.
				if(isExpanded){
					isExpanded = false;
					holder.layout_sep.setVisibility(View.GONE);
					ExpandCollpaseManager.collapseHeight(holder.layout_filter_content, 0, App.dpToPx(8), new ExpandCollpaseManager.AnimationCallback() {
						
						@Override
						public void onAnimationDone() {
							
						}
					});
					Bundle bundle = new Bundle();
					bundle.putString("action", "collapse");
					event.onRowBtnClick(v, FilterRow.this, bundle);
				}else{
					isExpanded = true;
					holder.layout_sep.setVisibility(View.VISIBLE);
					ExpandCollpaseManager.expandHeight(holder.layout_filter_content, App.dpToPx(8), 0, new ExpandCollpaseManager.AnimationCallback() {
						
						@Override
						public void onAnimationDone() {
							
						}
					});
					
					Bundle bundle = new Bundle();
					bundle.putString("action", "expand");
					event.onRowBtnClick(v, FilterRow.this, bundle);
				}
			}
		});
		
		// Applies the stored state without animation so a freshly filled or recycled view matches
		// isExpanded.
		if(!isExpanded){
			holder.layout_sep.setVisibility(View.GONE);
			ExpandCollpaseManager.setCollapsed(holder.layout_filter_content, App.dpToPx(8));
		}else{
			holder.layout_sep.setVisibility(View.VISIBLE);
			ExpandCollpaseManager.setExpanded(holder.layout_filter_content);
		}
	}

	ChildViewHolder initChildViewHolder(View view){
		ChildViewHolder holder = new ChildViewHolder();
		holder.layout_filter_content1 = view.findViewById(R.id.layout_filter_content1);
		holder.text_filter_content1  =(TextView) holder.layout_filter_content1.findViewById(R.id.text_filter_content);
		holder.img_filter_content1  =(TextView) holder.layout_filter_content1.findViewById(R.id.img_filter_content);
		holder.layout_filter_content2 = view.findViewById(R.id.layout_filter_content2);
		holder.text_filter_content2  =(TextView) holder.layout_filter_content2.findViewById(R.id.text_filter_content);
		holder.img_filter_content2  =(TextView) holder.layout_filter_content2.findViewById(R.id.img_filter_content);
		holder.layout_filter_content3 = view.findViewById(R.id.layout_filter_content3);
		holder.text_filter_content3  =(TextView) holder.layout_filter_content3.findViewById(R.id.text_filter_content);
		holder.img_filter_content3  =(TextView) holder.layout_filter_content3.findViewById(R.id.img_filter_content);
		return holder;
	}
	
	/**
	 * Listeners are cleared first. Only slots that have an item get a new listener, so empty slots
	 * in a partial row do not respond to taps.
	 */
	void fillChild(final ViewHolder holder, ChildViewHolder childViewHolder, ArrayList<FilterItem> items){
		
		resetListener(childViewHolder);
		
		if(items.size() > 0){
			fillChildItem(holder, childViewHolder.text_filter_content1, childViewHolder.img_filter_content1, items.get(0));
		}
		if(items.size() > 1){
			fillChildItem(holder, childViewHolder.text_filter_content2, childViewHolder.img_filter_content2, items.get(1));
		}
		if(items.size() > 2){
			fillChildItem(holder, childViewHolder.text_filter_content3, childViewHolder.img_filter_content3, items.get(2));
		}
	}
	
	
	void fillChildItem(final ViewHolder holder, final TextView txt, final TextView img, final FilterItem item){
		
		// If selectedItem matches this item by text, ignoring case, the item is highlighted during
		// fill and setSelectedFilterItem runs, which also sends a "select" event. An exception
		// here, such as one from a null text, is swallowed and the item is left unhighlighted.
		try{
			if(selectedItem != null){
				if(selectedItem.getText().equalsIgnoreCase(item.getText())){
					txt.setSelected(true);
					img.setVisibility(View.VISIBLE);
					
					setSelectedFilterItem(holder, item);
					
				}
			}
		}catch(Exception e){
			
		}
		txt.setText(item.getText());
		// The marker gets the same text as the label.
		img.setText(item.getText());
		txt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears every slot in all child rows before highlighting this one, so only one
				// item looks selected.
				resetAllItem(holder);
				txt.setSelected(true);
				img.setVisibility(View.VISIBLE);
				// The marker pops from half size to full size with an overshoot over 200 ms.
				AnimatorSet set = new AnimatorSet();
				set.playTogether(
					    ObjectAnimator.ofFloat(img, "scaleX",0.5f, 1),
					    ObjectAnimator.ofFloat(img, "scaleY",0.5f, 1)
					);
				set.setInterpolator(new OvershootInterpolator());
				set.setDuration(200).start();
				setSelectedFilterItem(holder, item);
			}
		});
	}
	
	void resetAllItem(ViewHolder holder){
		for(ChildViewHolder childViewHolder : holder.childHolders){
			resetChildItem(childViewHolder.text_filter_content1,childViewHolder.img_filter_content1);
			resetChildItem(childViewHolder.text_filter_content2,childViewHolder.img_filter_content2);
			resetChildItem(childViewHolder.text_filter_content3,childViewHolder.img_filter_content3);
		}
	}
	
	void resetChildItem(TextView txt, TextView img){
		img.setVisibility(View.GONE);
		txt.setSelected(false);
	}
	
	void resetListener(ChildViewHolder holder){
		holder.text_filter_content1.setOnClickListener(null);
		holder.text_filter_content2.setOnClickListener(null);
		holder.text_filter_content3.setOnClickListener(null);
	}
	
	/**
	 * Records the choice and notifies the event with the item and the filter's tracking text,
	 * using the content layout as the source view. It then shows the item's text in the section's
	 * content label.
	 */
	void setSelectedFilterItem(ViewHolder holder, FilterItem item){
		selectedItem = item;
		Bundle bundle = new Bundle();
		bundle.putString("action", "select");
		bundle.putSerializable("target", item);
		bundle.putSerializable("key", filter.getTrackingText());
		event.onRowBtnClick(holder.layout_filter_content, this, bundle);
		holder.text_filter_content.setText(item.getText());
	}
	
	@Override
	public View getView(View convertView) {
		return null;
	}

	@Override
	public void update() {
		
	}
	
	/**
	 * Does nothing until getView has run. After that it hides the separator, clears isExpanded and
	 * collapses the content of the last bound holder.
	 */
	public void forceCollapse(){
		if(me != null){
			me.layout_sep.setVisibility(View.GONE);
			isExpanded = false;
			ExpandCollpaseManager.collapseHeight(me.layout_filter_content);
		}
	}

}
