/*
 * Renders a single "all videos" link for a video group. getView inflates the layout once and keeps
 * the text view in a ViewHolder. fill writes the label with the group's video count and attaches a
 * click that passes the whole group to the list's ListEvent with the action "loadAll". The row
 * holds no state beyond the group and the event it was built with.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.model.ProgrammeVideoGroup;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

public class ProgrammeClipMore implements ListRow, ListRow.ListRowContext{

	
	ProgrammeVideoGroup target;
	ListEvent event;
	public ProgrammeClipMore(Context ctx,  ProgrammeVideoGroup target, ListEvent event) {
		this.target = target;
		this.event = event;
		
	}

	@Override
	public String getViewTypeName() {
		return this.getClass().getSimpleName();
	}

	@Override
	public View getView(Context context, View convertView) {
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_programme_episode_more, null);
			ViewHolder holder = initHolder(convertView);	
			holder.text_more = (TextView)convertView.findViewById(R.id.text_more);
			
			
			convertView.setTag(holder);
		}		
		fill(convertView);		
		return convertView;
	}

	@Override
	public View getView(View convertView) {
		return null;
	}

	ViewHolder initHolder(View convertView) {
		ViewHolder holder = new ViewHolder();	
		return holder;
	}

	public void fill(View view) {

		ViewHolder holder = (ViewHolder) view.getTag();

		// The label is the TXT_All string followed by the count in brackets, so a group of 12
		// videos shows that text and then " (12)". It reads target.videos each time, so a changed
		// list shows on the next fill.
		holder.text_more.setText(App.me.getResources().getString(R.string.TXT_All)+" ("+target.videos.size()+")");
		
		// This is set again on each fill so that a recycled view sends this row's group, not the
		// group it showed before.
		holder.text_more.setOnClickListener(new OnClickListener(){		
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("action", "loadAll");
				bundle.putSerializable("target", target);
				event.onRowBtnClick(v,ProgrammeClipMore.this, bundle);
			}
		});
	}
	
	static class ViewHolder {
		
		TextView text_more;
		LinearLayout container;
	}
	
}
