/*
 * Shows one cast-map image in a list row. getView inflates the layout and stores the image view in
 * a ViewHolder tag the first time only. fill then loads the row's photo URL, or a fixed image,
 * into that view on every call, including for recycled views.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ixletor.tvbmytv.model.ProgrammeCastMap;
import com.ixletor.tvbmytv.util.AppImageLoader;
import com.ixletor.tvbmytv.widget.TouchImageView;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

public class ProgrammeCastMapRow  implements ListRow, ListRow.ListRowContext{

	public ProgrammeCastMap target;
	ListEvent event;
	public ProgrammeCastMapRow(Context ctx,  ProgrammeCastMap target, ListEvent event) {
		this.target = target;
		this.event = event;
		
	}

	@Override
	public String getViewTypeName() {
		// This is the same for every instance of this class, so all cast-map rows share one view
		// type name.
		return this.getClass().getSimpleName();
	}

	@Override
	public View getView(Context context, View convertView) {
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_castmap, null);
			ViewHolder holder = initHolder(convertView);	
			holder.img = (TouchImageView) convertView.findViewById(R.id.img);
			
			
			// fill reads the holder back from the tag, so the tag has to be set before fill runs.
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

		// This assumes the view came from getView; a view without this holder tag fails the cast.
		ViewHolder holder = (ViewHolder) view.getTag();

		// fall back to a fixed image when the cast map has no photo
		if(target.photoURL==null){
			AppImageLoader.loadImg("http://img.example/ii/31/40077/000004007692_1422258600.jpg", holder.img);
		}else{
			AppImageLoader.loadImg(target.photoURL, holder.img);
		}
		
	}
	
	static class ViewHolder {
		
		public TouchImageView img;
		
	}
	
}
