/*
 * Builds one tab of a navigation strip. Each constructor inflates part_nav_tab_item, writes the
 * title into its txt_title, sizes the tab and appends it to the given LinearLayout right away, so
 * creating the object is what adds the tab. Callers then drive the look through update, which
 * flips the root's selected state and picks the title color from selectedColor or normalColor.
 */
package com.ixletor.tvbmytv.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletor.tvbmytv.app.App;
import com.cydara.vod.R;

public class NavTabItem {
	/**
	 * Both colors are read from the app's resources when each item is created; the setters below
	 * only change the color applied by the next update call.
	 */
	public int selectedColor = App.me.getResources().getColor(R.color.green);
	public int normalColor = App.me.getResources().getColor(R.color.grey77);

	public LinearLayout root_view;
	public String title_normal;
	TextView txt_title;

	Context act;

	public NavTabItem(Context act, String title, LinearLayout main, int textWidth) {
		// Delegates with isSingle true, so the title is forced onto one line.
		this(act, title, main, textWidth, true);

	}
	public NavTabItem(Context act, String title, LinearLayout main, int textWidth, int textHeight) {
		this(act, title, main, textWidth, textHeight, true);
	}

	public NavTabItem(Context act, String title, LinearLayout main, int textWidth,  boolean isSingle) {
		this.title_normal = title;
		this.act = act;
		this.root_view = (LinearLayout) LayoutInflater.from(act).inflate(R.layout.part_nav_tab_item, null);


        txt_title = (TextView) root_view.findViewById(R.id.txt_title);
		// Unlike the constructors that take a height, this one applies isSingle either way, so
		// false explicitly allows wrapping.
		txt_title.setSingleLine(isSingle);
        txt_title.setText(title);
		LinearLayout.LayoutParams  root_view_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

		// The WRAP_CONTENT passed above is replaced here, so the tab's width is always textWidth,
		// in pixels or as a LayoutParams constant.
		root_view_params.width = textWidth;

		root_view.setLayoutParams(root_view_params);
		main.addView(root_view);
	}
	public NavTabItem(Context act, String title, LinearLayout main, int textWidth,  int textHeight, boolean isSingle) {
		this.title_normal = title;
		this.act = act;
		this.root_view = (LinearLayout) LayoutInflater.from(act).inflate(R.layout.part_nav_tab_item, null);


        txt_title = (TextView) root_view.findViewById(R.id.txt_title);
		if (isSingle) {
			txt_title.setSingleLine(isSingle);
		}
		// -1 keeps the height from the layout file; any other value overwrites the title's own
		// layout params before it is drawn.
		if(textHeight != -1){
			txt_title.getLayoutParams().height = textHeight;
		}
        txt_title.setText(title);
		LinearLayout.LayoutParams  root_view_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

		root_view_params.width = textWidth;

		root_view.setLayoutParams(root_view_params);
		main.addView(root_view);
	}
	public NavTabItem(Context act, String title, LinearLayout main, boolean isWrapContentWidth, int textWidth, int textHeight, boolean isSingle) {
		this.title_normal = title;
		this.act = act;
		this.root_view = (LinearLayout) LayoutInflater.from(act).inflate(R.layout.part_nav_tab_item, null);
		txt_title = (TextView) root_view.findViewById(R.id.txt_title);
		if (isSingle) {
			txt_title.setSingleLine(isSingle);
		}
		if(textHeight != -1){
			txt_title.getLayoutParams().height = textHeight;
		}
		txt_title.setText(title);
		// When false, the tab gets weight 1, so tabs built this way share main's width equally and
		// textWidth is ignored; when true, the width is fixed to textWidth.
		if(!isWrapContentWidth){
			LinearLayout.LayoutParams  root_view_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			root_view_params.weight = 1;
			root_view.setLayoutParams(root_view_params);
		}else{
			LinearLayout.LayoutParams  root_view_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

			root_view_params.width = textWidth;

			root_view.setLayoutParams(root_view_params);
		}
		main.addView(root_view);
	}

	public void setSelectedColor(int selectedColor) {
		this.selectedColor = selectedColor;
	}

	public void setNormalColor(int normalColor) {
		this.normalColor = normalColor;
	}

	/**
	 * Selecting the root lets any state-dependent drawable in the layout react, while the text
	 * color is set directly.
	 */
	public void update (boolean isSelect) {
		root_view.setSelected(isSelect);
		if (isSelect) {
			txt_title.setTextColor(selectedColor);
		}else {
			txt_title.setTextColor(normalColor);
		}
	}
}
