/*
 * Inflates one selectable row with a title, an optional icon and a selection indicator, and
 * appends it to root. Clicks are reported with the row's own SelectTextInfo, so the caller can
 * tell rows apart and change their marks through updatedSelect.
 */
package com.ixletor.tvbmytv.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydara.vod.R;

public class SelectTextInfo{
	Callback callback;
	/**
	 * Refers to this instance from inside the click listener, where this would mean the listener.
	 */
	SelectTextInfo me = this;
	View rootView;
	ImageView img_select;
	
	public SelectTextInfo(int icon,String title,boolean selected,LinearLayout root,final Callback callback){
		
        View view = LayoutInflater.from(root.getContext()).inflate(R.layout.part_select_text_info,null);
		
		TextView text_title = (TextView)view.findViewById(R.id.text_title);
		text_title.setText(title);
		
		ImageView img_title = (ImageView)view.findViewById(R.id.img_title);
		// An icon id of 0 hides the icon instead of loading it.
		if(icon!=0){
			img_title.setVisibility(View.VISIBLE);
			img_title.setImageResource(icon);
		}else{
			img_title.setVisibility(View.GONE);
		}
		
		img_select = (ImageView)view.findViewById(R.id.img_select);
		img_select.setSelected(selected);
	
		// The row is added at the end of root, so rows appear in construction order.
		root.addView(view);
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(callback!=null)
					callback.onClick(me);
			}
		});
		
		
	}
	/**
	 * Only toggles this row's indicator; other rows are not touched, so keeping a single choice is
	 * up to the caller.
	 */
	public void updatedSelect(boolean selected){
		img_select.setSelected(selected);
	}
	
	public interface Callback {
		void onClick(SelectTextInfo info);
	}
}
