/*
 * Shows a row of episode buttons for catch-up viewing. getView builds a fixed number of item views
 * only when it inflates a fresh view: five for type 1, two for type 2 and none otherwise. fill
 * binds each item to one episode group in targets and marks the group that matches selectedTarget
 * as selected. Tapping an item sends a "selectVOD" event carrying that group, and items with no
 * group are hidden.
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
import com.ixletor.tvbmytv.model.ProgrammeVideo;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;

public class ProgrammeEpisodeCatchupRow implements ListRow, ListRow.ListRowContext{

	
	/**
	 * Each inner list is one episode group. fill reads only its first element, so every group
	 * needs at least one video.
	 */
	public ArrayList<ArrayList<ProgrammeVideo>> targets = new ArrayList<ArrayList<ProgrammeVideo>>();
	public ArrayList<ProgrammeVideo> selectedTarget = new ArrayList<ProgrammeVideo>();
	int curPos;
	ListEvent event;
	int type;
	boolean showEpi=true;
	public ProgrammeEpisodeCatchupRow(Context ctx,  ArrayList<ArrayList<ProgrammeVideo>> targets,int type,boolean showEpi, ListEvent event) {
		this.type = type;
		this.targets = targets;
		this.event = event;
		this.showEpi = showEpi;
	}

	public void setIsCatchUp(){	
		
	}
	
	/**
	 * This takes effect on the next fill; null or an empty list means no item is shown as
	 * selected.
	 */
	public void setSelected(ArrayList<ProgrammeVideo> selectedTarget){
		this.selectedTarget = selectedTarget;
	}
	
	@Override
	public String getViewTypeName() {
		return this.getClass().getSimpleName();
	}

	@Override
	public View getView(Context context, View convertView) {
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_programme_episode_catchup, null);
			// Fixes the height of the group strip at 50dp, whatever the layout file says.
			convertView.findViewById(R.id.layout_group).getLayoutParams().height = App.dpToPx(50);
			ViewHolder holder = initHolder(convertView);
			
			// The item count is fixed when the view is first inflated, and a recycled view keeps
			// its earlier count. Rows that share this view type therefore need to be built with
			// the same type.
			if(type == 1){
				LinearLayout layout_group = (LinearLayout)convertView.findViewById(R.id.layout_group);
				for(int i=0;i<5;i++){
					View item = LayoutInflater.from(context).inflate(R.layout.part_catchup_item, null);
					// A width of zero with a weight of 1 shares the strip evenly, so with five
					// items each one takes a fifth.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams (0, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.weight=1;
					layout_group.addView(item,params);
					holder.items.add(item);
				}
			}
			
			if(type == 2){
				LinearLayout layout_group = (LinearLayout)convertView.findViewById(R.id.layout_group);
				for(int i=0;i<2;i++){
					View item = LayoutInflater.from(context).inflate(R.layout.part_catchup_item, null);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams (0, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.weight=1;
					layout_group.addView(item,params);
					holder.items.add(item);
				}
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

	ViewHolder initHolder(View convertView) {
		ViewHolder holder = new ViewHolder();	
		return holder;
	}

	public void fill(View view) {

		final ViewHolder holder = (ViewHolder) view.getTag();
		
		for(int i=0;i<holder.items.size();i++){
			final int pos = i;
			if(targets.size()>i){
				
				holder.items.get(i).setVisibility(View.VISIBLE);
				
				// Selection is matched on the episode_number of each group's first video, not on
				// list identity.
				if(selectedTarget!=null && !selectedTarget.isEmpty() && selectedTarget.get(0).episode_number==targets.get(i).get(0).episode_number){
					
					((TextView)holder.items.get(pos).findViewById(R.id.text_episode)).setSelected(true);					
					
				}else{
					((TextView)holder.items.get(pos).findViewById(R.id.text_episode)).setSelected(false);
				}
				String number = ""+targets.get(i).get(0).getEpisodeNumber();
				
				// showEpi chooses whether the button text is the episode number or the first
				// video's title.
				if(showEpi){
					((TextView)holder.items.get(i).findViewById(R.id.text_episode)).setText(""+number);
				}else{
					((TextView)holder.items.get(i).findViewById(R.id.text_episode)).setText(""+targets.get(i).get(0).title);
				}
				
				holder.items.get(i).setOnClickListener(new OnClickListener(){				
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("action", "selectVOD");	
						bundle.putLong("episode_number", targets.get(pos).get(0).episode_number);
						bundle.putLong("targetId", targets.get(pos).get(0).episode_number);
						bundle.putSerializable("target", targets.get(pos));
						event.onRowBtnClick(v,ProgrammeEpisodeCatchupRow.this, bundle);
					}
				});
			}else{
				// INVISIBLE keeps the empty slot's width so the remaining buttons do not stretch.
				holder.items.get(i).setVisibility(View.INVISIBLE);
				holder.items.get(i).setOnClickListener(null);
			}

		}
		
	}
	
	static class ViewHolder {
		
		ArrayList<View> items = new ArrayList<View>();
		
	}
	
}
