/*
 * Displays an episode header made of a title line, a synopsis and two links. Before each fill,
 * getView computes langPos from the target list with Common.getLangArray. fill uses that index to
 * pick the video whose number, title and synopsis are shown. Taps on the info and storyline links
 * are forwarded to the ListEvent as "goInfo" and "goStory" with no other data.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletor.tvbmytv.Common;
import com.ixletor.tvbmytv.model.ProgrammeVideo;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;

public class ProgrammeEpisodeHeaderRow implements ListRow, ListRow.ListRowContext{

	
	public ArrayList<ProgrammeVideo> target;
	ListEvent event;
	/**
	 * This is an index into target. getView must set it before fill, because fill reads it and
	 * does not compute it.
	 */
	int langPos = 0;
	boolean showEpi=true;
	public ProgrammeEpisodeHeaderRow(Context ctx,  ArrayList<ProgrammeVideo> target, boolean showEpi,ListEvent event) {
		this.target = target;
		this.showEpi = showEpi;
		this.event = event;
	}

	@Override
	public String getViewTypeName() {
		return this.getClass().getSimpleName();
	}

	@Override
	public View getView(Context context, View convertView) {
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_programme_episode_header, null);
			ViewHolder holder = initHolder(convertView);			
		
			convertView.setTag(holder);
		}		
		// Worked out for this row on every call, a recycled view included.
		langPos = Common.getLangArray((Object) target);
		fill(convertView);		
		return convertView;
	}

	@Override
	public View getView(View convertView) {
		return null;
	}

	/**
	 * The four text views are looked up once here and reused along with the recycled view.
	 */
	ViewHolder initHolder(View convertView) {
		ViewHolder holder = new ViewHolder();	
		holder.text_storyline = (TextView)convertView.findViewById(R.id.text_storyline);
		holder.text_info = (TextView)convertView.findViewById(R.id.text_info);
		holder.text_desc = (TextView)convertView.findViewById(R.id.text_desc);
		holder.text_title = (TextView)convertView.findViewById(R.id.text_title);
		
		return holder;
	}

	public void fill(View view) {

		final ViewHolder holder = (ViewHolder) view.getTag();

		
			String num = target.get(langPos).getEpisodeNumberDisplay();
			
			
			// With showEpi on, a non-empty title is joined to the number, so "12" and "Finale"
			// give "12 - Finale", while a null or empty title shows the number alone. With showEpi
			// off, only the title is shown.
			if(showEpi){
				
				if(this.target.get(langPos).title!=null && this.target.get(langPos).title.length()>0){		
					
					holder.text_title.setText(num + " - "+ this.target.get(langPos).title);
					
				}else{
					
					holder.text_title.setText(num);
					
				}
				
			}else{
				
				holder.text_title.setText( this.target.get(langPos).title);
				
			}
		
		
		holder.text_desc.setText( this.target.get(langPos).synopsis);
		
		// The listeners are set again on each fill. The bundle holds only the action, so the
		// handler relies on the row passed as the source to know which episode was tapped.
		holder.text_info.setOnClickListener(new OnClickListener(){		
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("action", "goInfo");	
				event.onRowBtnClick(v,ProgrammeEpisodeHeaderRow.this, bundle);
			}
		});
		
		holder.text_storyline.setOnClickListener(new OnClickListener(){		
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("action", "goStory");
				event.onRowBtnClick(v,ProgrammeEpisodeHeaderRow.this, bundle);
			}
		});
		
	}
	
	static class ViewHolder {
		
		TextView text_desc;
		TextView text_title;
		TextView text_info;
		TextView text_storyline;
		LinearLayout container;
	}
	
}
