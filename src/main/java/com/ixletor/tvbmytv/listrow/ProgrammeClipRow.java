/*
 * Lays out a horizontal strip of video clip cells for one list row. getView inflates a container
 * once, then on every call rebuilds the ViewHolder's list of ClipItem wrappers, one per slot from
 * getSize. Each wrapper reuses an existing child view or inflates and appends a new one. fill
 * trims surplus children, fills each slot from the matching target entry and hides unused slots.
 * Clicks go out through the ListEvent with the action "goEpisodeItem", the trailer flag and the
 * clip id as a string.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletor.tvbmytv.Common;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.model.ProgrammeVideo;
import com.ixletor.tvbmytv.util.AppImageLoader;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.Map;

public class ProgrammeClipRow implements ListRow, ListRow.ListRowContext{

	boolean isTrailer = false;
	/**
	 * Zero means no fixed count, and getSize then picks one from the device type and orientation.
	 */
	int size =0;
	public ArrayList<ProgrammeVideo> target;
	ListEvent event;
	public ProgrammeClipRow(Context ctx,  ArrayList<ProgrammeVideo> target, ListEvent event) {
		this.target = target;
		this.event = event;
	}
	
	public ProgrammeClipRow(Context ctx,  ArrayList<ProgrammeVideo> target,boolean isTrailer, ListEvent event) {
		this.target = target;
		this.event = event;
		this.isTrailer = isTrailer;
	}
	
	public void setSize(int size){
		this.size = size;
	}
	
	/**
	 * A value set through setSize wins. Otherwise phones and portrait tablets get 2 slots, while
	 * landscape tablets get 1 for trailers and 3 for other clips.
	 */
	public int getSize(){
	
		if(this.size!=0){
			return this.size;
		}
		
		if(isTrailer){
			
			if(!App.isTablet || App.me.isPortrait()){
				return 2;
			}else{
				return 1;
			}
			
		}else{
			
			if(!App.isTablet || App.me.isPortrait()){
				return 2;
			}else{
				return 3;
			}
			
		}
		
	}
	
	@Override
	public String getViewTypeName() {
		return this.getClass().getSimpleName();
	}

	@Override
	public View getView(Context context, View convertView) {
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_programme_clip, null);
			ViewHolder holder = initHolder(convertView);
			holder.container = (LinearLayout) convertView.findViewById(R.id.container);
			convertView.setTag(holder);
		}
		
		ViewHolder holder = (ViewHolder) convertView.getTag();
		int NUM_ROW=getSize();
		
		if(holder!=null){
			if(holder.tabs!=null){
				holder.tabs.clear();
			}
			// The list is rebuilt on each call because getSize can differ from when this view was
			// last used, for example after a rotation.
			holder.tabs = new ArrayList<ClipItem>();
		
		
			// Each ClipItem claims the container child at its own index, so after this loop the
			// container holds at least NUM_ROW children.
			for(int i = 0; i < NUM_ROW; i++) {
				holder.tabs.add(new ClipItem(holder.container,i));
			}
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

		// Drops children beyond the current slot count. For example, a recycled view with 3
		// children and a getSize of 2 loses its last child, leaving only the two ClipItems just
		// built.
		while (holder.container.getChildCount() > getSize()) {
			holder.container.removeViewAt(holder.container.getChildCount() - 1);
		}
		
		for(int i=0;i<holder.tabs.size();i++){
			final int idx = i;			
			ClipItem item =  holder.tabs.get(idx);
				
			// Slots past the end of target are made invisible rather than gone, so they keep their
			// share of the width and the visible cells stay the same size.
			if(target.size()>idx){
				item.root_view.setVisibility(View.VISIBLE);
				item.fillItem(target.get(idx));
				
				item.root_view.setOnClickListener(new OnClickListener(){					
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("action", "goEpisodeItem");	
						bundle.putBoolean("isTrailer", isTrailer);
						bundle.putString("targetId", ""+target.get(idx).id);	
						event.onRowBtnClick(v,ProgrammeClipRow.this, bundle);
					}
				});
			}else{
				item.root_view.setVisibility(View.INVISIBLE);
				item.root_view.setOnClickListener(null);
			}
		}		
		
		// clicks are handled by each item's layout_content instead
		for(int i=0;i<holder.tabs.size();i++){				
			holder.tabs.get(i).root_view.setOnClickListener(null);
		}
		
	}
	
	static class ViewHolder {
		
		LinearLayout container;
		public ArrayList<ClipItem> tabs;
	}
	
	private class ClipItem {
		public LinearLayout root_view;
		
		ImageView img_clip;
		TextView txt_desc;
		TextView txt_time;
		View layout_content;
		
		
		private ClipItem(LinearLayout main, int position) {
			boolean needAdd = false;
			
			// Reuses the child at this index when one exists. Otherwise a tablet or phone cell
			// layout is inflated, and it is added at the end after its fields are looked up.
			if(main.getChildCount() - 1 >= position) {
				this.root_view =(LinearLayout) main.getChildAt(position);
			}
			else {
				needAdd = true;
				if(App.isTablet){
					this.root_view = (LinearLayout) LayoutInflater.from(main.getContext()).inflate(R.layout.part_programme_clip_item_tablet, null);
				}else{
					this.root_view = (LinearLayout) LayoutInflater.from(main.getContext()).inflate(R.layout.part_programme_clip_item, null);
				}
			}
			
			layout_content = root_view.findViewById(R.id.layout_content);
			
			img_clip = (ImageView) root_view.findViewById(R.id.img_clip);
			txt_time = (TextView) root_view.findViewById(R.id.txt_time);
			txt_desc = (TextView) root_view.findViewById(R.id.txt_desc);
			
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// With a weight of 1 on every cell, the container splits its width evenly among the
			// slots.
			layoutParams.weight=1;
			this.root_view.setLayoutParams(layoutParams);
			
			if(needAdd) {
				
				main.addView(this.root_view);
			}
		
		}
		
		public void fillItem(final ProgrammeVideo target){
			// The text is cleared first so that a reused cell never keeps text from the clip it
			// showed before.
			txt_desc.setText("");
			txt_time.setText("");
			
			try{
				// A clip without images throws here and is left blank.
				Object o = target.images.get(0);
				if(o!=null){
					// Uses the "ori" entry of the first image's "urls" map. If the key is missing,
					// the exception is caught below and the text and click stay unset.
					AppImageLoader.loadImg(((Map)target.images.get(0).get("urls")).get("ori").toString(), img_clip);
					// This sits in its own try so that a missing title or duration still leaves
					// the image loaded and the click listener attached.
					try {
						int  langPos = Common.getLangArray(target.video_infos);
						
						txt_desc.setText(target.video_infos.get(langPos).get("title").toString());
						// duration is taken as seconds and turned into milliseconds, so 90 becomes
						// 90000 before it is formatted.
						txt_time.setText(Common.longToDuration((long)target.duration*1000));
					} catch (Exception ex){
						ex.printStackTrace();
					}
					layout_content.setOnClickListener(new OnClickListener(){					
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("action", "goEpisodeItem");	
							bundle.putBoolean("isTrailer", isTrailer);
							bundle.putString("targetId", ""+target.id);	
							event.onRowBtnClick(v,ProgrammeClipRow.this, bundle);
						}
					});
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		
	}
	
}
