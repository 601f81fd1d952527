/*
 * Builds one row from part_edit_text_info, made of an optional icon, a title, an info text and an
 * arrow image, and appends it to the given LinearLayout during construction. A tap on the row
 * passes this object to the callback, so one handler can tell rows apart and call setSelect on the
 * tapped one. The three constructors differ only in how they treat the arrow.
 */
package com.ixletor.tvbmytv.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydara.vod.R;

public class ProfileTextInfo {

	public View rootView;

	public interface Callback {
		void onClick(ProfileTextInfo target);
	}

	Callback callback;

	/**
	 * This form sets arrowIco as the arrow image, so arrowIco must be a valid drawable id.
	 */
	public ProfileTextInfo(int ico, String title, String info, final int arrowIco, LinearLayout root, final Callback callback) {
		View view = LayoutInflater.from(root.getContext()).inflate(R.layout.part_edit_text_info, null);
		rootView = view;

		TextView text_title = (TextView) view.findViewById(R.id.text_title);
		text_title.setText(title);
		ImageView img_title = (ImageView) view.findViewById(R.id.img_title);
		// An ico of 0 means no icon, and GONE frees the icon's space.
		if (ico != 0) {
			img_title.setVisibility(View.VISIBLE);
			img_title.setImageResource(ico);
		} else {
			img_title.setVisibility(View.GONE);
		}
		TextView text_info = (TextView) view.findViewById(R.id.text_info);
		text_info.setText(info);
		img_arrow = (ImageView) view.findViewById(R.id.img_arrow);
		img_arrow.setImageResource(arrowIco);

		root.addView(view);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					// me is a field, but field initializers run before any constructor body, so it
					// already holds this when the listener is created.
					callback.onClick(me);
				}
			}
		});
	}

	ImageView img_arrow;

	/**
	 * This form never looks up the arrow, so img_arrow stays null and setSelect only records the
	 * flag.
	 */
	public ProfileTextInfo(int ico, String title, String info, LinearLayout root, final Callback callback) {
		View view = LayoutInflater.from(root.getContext()).inflate(R.layout.part_edit_text_info, null);
		rootView = view;


		TextView text_title = (TextView) view.findViewById(R.id.text_title);
		text_title.setText(title);
		ImageView img_title = (ImageView) view.findViewById(R.id.img_title);
		if (ico != 0) {
			img_title.setVisibility(View.VISIBLE);
			img_title.setImageResource(ico);
		} else {
			img_title.setVisibility(View.GONE);
		}
		TextView text_info = (TextView) view.findViewById(R.id.text_info);
		text_info.setText(info);
		root.addView(view);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onClick(me);
				}
			}
		});
	}

	public ProfileTextInfo(int ico, String title, String info, boolean isArrow, LinearLayout root, final Callback callback) {
		View view = LayoutInflater.from(root.getContext()).inflate(R.layout.part_edit_text_info, null);
		rootView = view;

		TextView text_title = (TextView) view.findViewById(R.id.text_title);
		text_title.setText(title);
		ImageView img_title = (ImageView) view.findViewById(R.id.img_title);
		if (ico != 0) {
			img_title.setVisibility(View.VISIBLE);
			img_title.setImageResource(ico);
		} else {
			img_title.setVisibility(View.GONE);
		}
		TextView text_info = (TextView) view.findViewById(R.id.text_info);
		text_info.setText(info);
		img_arrow = (ImageView) view.findViewById(R.id.img_arrow);
		// INVISIBLE hides the arrow but keeps its space in the row.
		if (!isArrow) {
			img_arrow.setVisibility(View.INVISIBLE);
		}
		root.addView(view);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onClick(me);
				}
			}
		});
	}

	ProfileTextInfo me = this;

	boolean isSelected = false;

	/**
	 * The flag is kept even when there is no arrow view, so getSelected reports it whichever
	 * constructor built the row.
	 */
	public void setSelect(boolean var) {
		isSelected = var;
		if (img_arrow != null) {
			img_arrow.setSelected(var);

		}
	}

	public boolean getSelected() {
		return isSelected;
	}

}
