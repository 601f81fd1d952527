/*
 * Renders one toggle label in a list that switches between a "less" and a "more" filter caption,
 * each with its own right-side icon, and reports each switch to the ListEvent. getView inflates
 * the layout only when no recycled view is given and stores a ViewHolder as the view's tag. fill
 * then draws the current isShow state and installs a click listener. Because isShow lives on the
 * row and not on the view, a recycled view shows this row's state.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixletor.tvbmytv.app.App;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

public class FilterActionRow implements ListRow, ListRow.ListRowContext{

	/**
	 * True means the filter is shown: the label reads the "less" text next to the hide icon.
	 */
	boolean isShow = true;
	ListEvent event;
	
	public FilterActionRow(Context ctx, boolean isShow, ListEvent event){
		this.isShow = isShow;
		this.event = event;
	}
	
	@Override
	public String getViewTypeName() {
		return this.getClass().getSimpleName();
	}

	@Override
	public View getView(Context context, View convertView) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.list_filter_hide_show, null);
			// The holder starts empty; its text view is looked up next, before the holder is
			// attached as the tag that fill reads.
			ViewHolder holder = initHolder(convertView);
			holder.text_action = (TextView) convertView.findViewById(R.id.text_action);
			convertView.setTag(holder);
		}
		
		fill(convertView);
		return convertView;
	}

	static class ViewHolder {
		TextView text_action;
	}
	
	ViewHolder initHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		return holder;
	}

	public void fill(View view) {
		final ViewHolder holder = (ViewHolder) view.getTag();
		
		/* UI data setting */
		if(isShow){
			holder.text_action.setText(App.me.getResources().getString(R.string.TXT_Filter_Less));
			holder.text_action.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.as_btn_drama_hide, 0);
		}else{
			holder.text_action.setText(App.me.getResources().getString(R.string.TXT_Filter_More));
			holder.text_action.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.as_btn_drama_more, 0);
		}
		
		/* UI interaction setting */
		holder.text_action.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag flips first so the label, icon and bundle below all describe the new
				// state. For example, starting from true, a click shows the "more" text and sends
				// action "hide".
				isShow =  !isShow;
				if(isShow){
					holder.text_action.setText(App.me.getResources().getString(R.string.TXT_Filter_Less));
					holder.text_action.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.as_btn_drama_hide, 0);
				}else{
					holder.text_action.setText(App.me.getResources().getString(R.string.TXT_Filter_More));
					holder.text_action.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.as_btn_drama_more, 0);
				}
				Bundle bundle = new Bundle();
				if(false == isShow){
					bundle.putString("action", "hide");
				}else{
					bundle.putString("action", "show");
				}
				event.onRowBtnClick(v, FilterActionRow.this, bundle);				
			}
		});
	}

	@Override
	public View getView(View convertView) {
		return null;
	}

	@Override
	public void update() {
		
	}

	

}
