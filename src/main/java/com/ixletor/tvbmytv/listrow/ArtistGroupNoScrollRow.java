/*
 * Shows a single line of artist tiles built from a list of maps, without scrolling. fill rebuilds
 * the tiles on every bind, sizes them to share the screen width and fills the first ones from
 * targets. A tap on a tile reports the artist's name to listEvent together with this row.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.widget.ArtistItem;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.Map;

public class ArtistGroupNoScrollRow implements ListRow, ListRow.ListRowContext {
	public ArrayList<Map> targets;
	ListEvent listEvent;
	public ArtistGroupNoScrollRow(ArrayList<Map> targets, ListEvent listEvent)
	{
		this.targets = targets;
		this.listEvent = listEvent;
	}
	@Override
	public String getViewTypeName() {
		return this.getClass().getSimpleName();
	}

	@Override
	public View getView(Context context, View convertView) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.list_container, null);
			ViewHolder holder = new ViewHolder();

			holder.container = (LinearLayout) convertView.findViewById(R.id.container);
			
			ViewGroup parent = (ViewGroup) convertView;
			parent.setClipChildren(true); 

			convertView.setTag(holder);
		}
		fill(convertView);
		return convertView;
	}
	
	@Override
	public View getView(View convertView) {
		return null;
	}

	public void fill(View view){
		ViewHolder holder = (ViewHolder) view.getTag();
		
		// Removes the tiles from the previous bind before new ones are built, so rebinding a
		// recycled view does not stack them.
		holder.container.removeAllViews();
		
		holder.artistItems = new ArrayList<ArtistItem>();
		for(int i=0;i<getArtistColumnNum(); i++)
		{
			holder.artistItems.add(new ArtistItem(holder.container));
		}
		for(int i=0;i<holder.artistItems.size(); i++)
		{
			((LinearLayout.LayoutParams)holder.artistItems.get(i).getRoot().getLayoutParams()).setMargins(App.dpToPx(4), App.dpToPx(4), App.dpToPx(0), App.dpToPx(0));
			holder.artistItems.get(i).getRoot().setVisibility(View.VISIBLE);
			
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.artistItems.get(i).getRoot().getLayoutParams();
			
			// Example: on a 1080 px screen with dpToPx(1) of 3 and three columns, width is (1080 -
			// 72) / 3 - 24 = 312, and the height below is (int)(312 * 150 / 160) + 48 = 292 + 48 =
			// 340.
			int width = (App.screenWidth() - App.dpToPx(24))/holder.artistItems.size() - App.dpToPx(8);
 
			params.height = (int) (width *150.0f/160.0f) + App.dpToPx(16);
			params.width = width;
			holder.artistItems.get(i).container.setLayoutParams(params);
			
			// Tiles past the end of targets are made invisible rather than gone, so they keep
			// their space and the shown tiles keep the same width; targets beyond the column count
			// are not shown.
			if(i<targets.size())
			{
				final int fPos = i;
				holder.artistItems.get(i).setValue(targets.get(i));
				holder.artistItems.get(i).getRoot().setVisibility(View.VISIBLE);
				holder.artistItems.get(i).getRoot().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Bundle b = new Bundle();
						b.putString("action", "goArtistItem"); 
						// Sends the map's name value as targetId, so each shown map needs a
						// non-null name entry.
						b.putString("targetId", targets.get(fPos).get("name").toString()); 
						listEvent.onRowBtnClick(v, ArtistGroupNoScrollRow.this, b);
					}
				});
			}else{
				holder.artistItems.get(i).getRoot().setVisibility(View.INVISIBLE);
			}
		}
	}
	
	public int getArtistColumnNum(){
		// Three columns on phones; on tablets, four when isPortrait is true and six otherwise.
		return App.isTablet?(App.me.isPortrait()?4:6):3;
	}
	
	static class ViewHolder{
		LinearLayout container;
		ArrayList<ArtistItem> artistItems;
	}
}
