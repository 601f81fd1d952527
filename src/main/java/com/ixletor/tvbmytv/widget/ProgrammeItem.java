/*
 * A ViewItem cell using part_editorial_item_type_1 that finds its views in the constructor. On
 * setValue it stores the target and redraws: a FlattenedEditorialGroupItem gets its poster and
 * title, and any other object leaves the views unchanged.
 */
package com.ixletor.tvbmytv.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletor.tvbmytv.model.FlattenedEditorialGroupItem;
import com.ixletor.tvbmytv.util.AppImageLoader;
import com.cydara.vod.R;

public class ProgrammeItem extends ViewItem {
	public TextView txt_title ;
	public TextView txt_desc;
	public ImageView img_banner;
	public View container;

	public Object target;

	public ProgrammeItem(ViewGroup main) {
		super(main);
		// The lookups run right after super(main), so root must already be inflated by then.
		txt_title = (TextView) root.findViewById(R.id.txt_title);
		txt_desc = (TextView) root.findViewById(R.id.txt_desc);
		img_banner = (ImageView) root.findViewById(R.id.img_banner);
		container = root.findViewById(R.id.layout_banner);
	}

	@Override
	public Integer setLayout() {
		return R.layout.part_editorial_item_type_1;
	}

	public void setValue(Object target) {
		this.target = target;
		setView();
	}

	@Override public void setView() {
		if (target instanceof FlattenedEditorialGroupItem) {
			FlattenedEditorialGroupItem item = (FlattenedEditorialGroupItem) target;
			// A null or empty poster_ori falls back to the default poster instead of loading an
			// image.
			if (item.poster_ori == null || item.poster_ori.equalsIgnoreCase("")) {
				img_banner.setImageResource(R.drawable.as_default_poster);
			}else{
				AppImageLoader.loadImg(item.poster_ori, img_banner);
			}
			txt_title.setText(item.title);
		}
	}
}
