/*
 * A search-result cell built on ViewItem that uses the part_search_other_item layout; setView
 * looks up its duration, caption, image and container views, then fills the image and caption.
 */
package com.ixletor.tvbmytv.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletor.tvbmytv.util.AppImageLoader;
import com.cydara.vod.R;

public class OtherItem extends ViewItem {
	public TextView txt_duration;
	public TextView txt_caption;
	public ImageView img_other;
	public View container;

	public Object target;

	public OtherItem(ViewGroup main) {
		super(main);
	}

	@Override
	public Integer setLayout() {
		return R.layout.part_search_other_item;
	}

	/**
	 * Only stores the target; unlike ProgrammeItem.setValue, it does not call setView, so the
	 * views are not refreshed here.
	 */
	public void setValue(Object target) {
		this.target = target;
	}

	@Override
	public void setView() {
		txt_duration = (TextView) root.findViewById(R.id.txt_duration);
		txt_caption = (TextView) root.findViewById(R.id.txt_caption);
		img_other = (ImageView) root.findViewById(R.id.img_other);
		container = root.findViewById(R.id.layout_other);

		AppImageLoader.loadImg("http://images.example/upload/2014/12/2014120380982393.jpg", img_other);
		txt_caption.setText("鄭俊弘 -《熊貓》");
	}
}
