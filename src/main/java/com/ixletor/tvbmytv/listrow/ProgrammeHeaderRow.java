/*
 * Builds the header row of a programme list: a poster, the title, up to three cast names, genre
 * types, a description, a link to more detail, the year and a view count. getView inflates a
 * layout only when there is no view to reuse or a refresh is forced. It stores the looked-up child
 * views in a ViewHolder as the view's tag and then always calls fill, which reads the target's
 * posters and box_sets maps into those views. Tapping the detail text hands this row and a bundle
 * whose action is "goDetail" to the ListEvent given at construction.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletor.tvbmytv.Common;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.model.ProgrammeItem;
import com.ixletor.tvbmytv.util.AppImageLoader;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.Map;

public class ProgrammeHeaderRow implements ListRow, ListRow.ListRowContext{

	public ProgrammeItem target;
	public String label;
	boolean isNewToUser;
	ListEvent event;
	/**
	 * While true, every getView call inflates a fresh layout instead of reusing convertView, so
	 * the layout picked for the current tablet orientation replaces an older one.
	 */
	boolean forceRefresh = false;

	public ProgrammeHeaderRow(Context ctx, ProgrammeItem target, String label, boolean isNewToUser, ListEvent event){
		this.target = target;
		this.label = label;
		this.isNewToUser = isNewToUser;
		this.event = event;
	}

	public void setForceRefresh(boolean forceRefresh) {
		this.forceRefresh = forceRefresh;
	}

	@Override
	public String getViewTypeName(){ return this.getClass().getSimpleName(); }

	@Override
	public View getView(Context context, View convertView) {
		if (convertView == null || forceRefresh) {
        	// Phones always get list_programme_header, and tablets pick the portrait or landscape
        	// layout from the orientation at the moment of inflation.
        	int res = App.isTablet ? (App.me.isPortrait() ? R.layout.list_programme_header_tablet_portrait  : R.layout.list_programme_header_tablet_land) : R.layout.list_programme_header;
            convertView = LayoutInflater.from(context).inflate(res, null);
            ViewHolder holder = initHolder(convertView);
            convertView.setTag(holder);
		}
		fill(convertView);
		return convertView;
	}
	@Override
	public View getView(View convertView) {
		return null;
	}
	
	static class ViewHolder{
		public TextView txt_title;
		public TextView txt_cast;
		public TextView txt_year_and_latest;
		public TextView txt_type;
		public TextView txt_desc;
		public TextView txt_view;
		public TextView txt_detail;
		public ImageView img_coin;
		public TextView txt_num_watch;
		public ImageView img_thumbnail;
		public ImageView img_new;
		public ImageView img_gotv_channel;
	}
	
	/**
	 * Looks up the child views once per inflated layout so fill can take them from the tag.
	 * txt_num_watch is null when a layout lacks that id, which fill checks before use.
	 */
	ViewHolder initHolder(View convertView){
		ViewHolder holder = new ViewHolder();
		holder.txt_title = (TextView)convertView.findViewById(R.id.txt_title);
		holder.txt_cast = (TextView)convertView.findViewById(R.id.txt_cast);
		holder.txt_year_and_latest = (TextView)convertView.findViewById(R.id.txt_year_and_latest);
		holder.txt_type = (TextView)convertView.findViewById(R.id.txt_type);
		holder.txt_desc = (TextView)convertView.findViewById(R.id.txt_desc);
		holder.txt_view = (TextView)convertView.findViewById(R.id.txt_view);
		holder.txt_detail = (TextView)convertView.findViewById(R.id.txt_detail);
		holder.txt_num_watch = (TextView)convertView.findViewById(R.id.txt_num_watch);
		
		holder.img_thumbnail = (ImageView)convertView.findViewById(R.id.img_thumbnail);
		holder.img_new = (ImageView)convertView.findViewById(R.id.img_new);
		return holder;
	}

	/**
	 * Expects view to carry the ViewHolder set by getView. The poster, title, cast, type and
	 * description each have their own try block, so a malformed entry leaves only that part
	 * unfilled and the rest is still bound.
	 */
	public void fill(View view){
		ViewHolder holder = (ViewHolder)view.getTag();
		Map urls;
		if (target != null && target.posters != null && target.posters.size() > 0) {
	        try {
	             // Only the first poster and its "ori" URL are used, and an empty URL shows the
	             // bundled default poster instead.
	             urls = (Map)target.posters.get(0).get("urls");
	            if (urls.get("ori").toString() != null && !urls.get("ori").toString().equalsIgnoreCase(""))
		            AppImageLoader.loadImg(urls.get("ori").toString(), holder.img_thumbnail);
			 	else
			 		holder.img_thumbnail.setImageResource(R.drawable.as_default_poster);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
		} else {
			holder.img_thumbnail.setImageResource(R.drawable.as_default_poster);
		}
		holder.img_new.setVisibility(View.GONE);
		Map box_sets = target.box_sets;
		if(box_sets != null){
			try{
					holder.txt_title.setText(Common.getTitleMap(box_sets));
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				ArrayList<Map> casts = (ArrayList<Map>)box_sets.get("casts");
				// artistes_index stays 0, so only the first artiste of each cast is read. i counts
				// every cast with a non-null name, blank ones included, so a blank name still uses
				// one of the three places: names "A", " ", "B", "C" give i = 1 to 4 and castStr
				// "A,B,".
				int i = 0, artistes_index = 0;
				String castStr = "";
				// at most the first three named casts are listed
				for (Map vo : casts) {
					 ArrayList<Map> artistes = (ArrayList<Map>)vo.get("artistes");
					 ArrayList<Map> artiste_infos = (ArrayList<Map>)artistes.get(artistes_index).get("artiste_infos");
					 if(artiste_infos != null){
						 int langPos = Common.getLangArray(artiste_infos);
						 if(artiste_infos.get(langPos).get("name") != null){
							 i++;
							 if (i <= 3) {
								 String name = artiste_infos.get(langPos).get("name").toString();
								 if (name.trim().length() > 0){
									 castStr += name + ",";
								 }
							 }
						 }
					 }
				}
				if(castStr.length() > 0){
					// Drops the trailing comma, turning "A,B," into "A,B". With no names the cast
					// text is not set, and an exception inside the loop also leaves it unset.
					castStr = castStr.substring(0, castStr.length() - 1);
					holder.txt_cast.setText(castStr);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				ArrayList<Map> drama_natures = (ArrayList<Map>)box_sets.get("drama_natures");
				// get type
				String typeString = "";
				// Joins the non-blank nature names with commas. Any exception, such as a missing
				// name, is swallowed, and the type text is then not set.
				for (Map vo : drama_natures) {
					if (vo.get("name").toString().trim().length() > 0)
					typeString += vo.get("name").toString()+",";
				}
				if(typeString.length() > 0){
					typeString = typeString.substring(0, typeString.length() - 1);
					holder.txt_type.setText(typeString);
				}
			} catch (Exception e) {
			}
			
			ArrayList<Map> box_set_infos = (ArrayList<Map>)box_sets.get("box_set_infos");
			if(box_set_infos != null){
				int langPos = Common.getLangArray(box_set_infos);
				try {
					// Uses the write text at the index from Common.getLangArray, falling back to
					// the first entry's text when that one is empty.
					if (box_set_infos.get(langPos).get("write").toString() !=null && box_set_infos.get(langPos).get("write").toString().length() >0 ) {
						holder.txt_desc.setText(box_set_infos.get(langPos).get("write").toString());
					}else {
						holder.txt_desc.setText(box_set_infos.get(0).get("write").toString());
					}
				} catch (Exception e) {
				}
				holder.txt_detail.setText(view.getResources().getString(R.string.TXT_More_Program_Info));
				// The listener is replaced on each fill, so on a reused view the event always
				// names the row now shown.
				holder.txt_detail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle b = new Bundle();
						b.putString("action", "goDetail");
						event.onRowBtnClick(v, ProgrammeHeaderRow.this, b);
					}
				});
				try {
					// The year and view count are only set when box_set_infos exists, together
					// with the detail link.
					holder.txt_year_and_latest.setText(target.getYearDesc());
					if(holder.txt_num_watch!=null){
						holder.txt_num_watch.setText(App.me.getString(R.string.TXT_View_Count)+" : " + target.getViewCount());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
	}

}
