/*
 * Shows one image tile of the shelf list. The position given at construction picks which of five
 * fixed image addresses AppImageLoader loads into the single ImageView. Tapping the image sends a
 * "goCategory" action, with this row, to the ListEvent if one was given.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ixletor.tvbmytv.util.AppImageLoader;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

//my shelf
public class ProfileMyShelfPassRow implements ListRow, ListRow.ListRowContext {
	
	ListEvent event;
	/**
	 * Only values 0 to 4 load an image; any other position leaves the ImageView as it was, which
	 * on a recycled view means an earlier row's image.
	 */
	int pos;
	
	public ProfileMyShelfPassRow(Context ctx, int pos, ListEvent event) {
		this.pos = pos;
		this.event = event;
	}
	
	static class ViewHolder {		
		ImageView img;
	}
	
	@Override
	public String getViewTypeName() {
		return getClass().getSimpleName();
	}

	@Override
	public View getView(Context context, View convertView) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_profile_myshelf_pass, null);
			// initHolder returns an empty holder, and the next line sets its image before the
			// holder is stored as the tag.
			ViewHolder holder = this.initHolder(convertView);
			holder.img = (ImageView) convertView.findViewById(R.id.img);		
			convertView.setTag(holder);
		}
		this.fill(convertView);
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
		
		// These are separate if statements, and at most one of them matches because pos holds a
		// single value.
		if(pos == 0){
			AppImageLoader.loadImg("http://pic.yesky.com/picupload2/20051212/1631561.jpg", holder.img);
		}
		if(pos == 1){
			AppImageLoader.loadImg("http://s13.sinaimg.cn/bmiddle/44a4761bdaaa41181a49c", holder.img);
		}
		if(pos == 2){
			AppImageLoader.loadImg("http://i2.hoopchina.com.cn/blogfile/201410/29/BbsImg141456745314189_676*900.jpg", holder.img);
		}
		if(pos == 3){
			AppImageLoader.loadImg("http://i2.hoopchina.com.cn/blogfile/201410/29/BbsImg141456745616002_676*900.jpg", holder.img);
		}
		if(pos == 4){
			AppImageLoader.loadImg("http://i2.hoopchina.com.cn/blogfile/201410/29/BbsImg14145674551973_676*900.jpg", holder.img);
		}
		
		holder.img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				// A null event is allowed here and turns the tap into a no-op.
				if(event != null){
					Bundle bundle = new Bundle();
	                bundle.putString("action", "goCategory");
					event.onRowBtnClick(v, ProfileMyShelfPassRow.this, bundle);
				}				
			}
		});
	}
	
}
