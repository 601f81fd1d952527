/*
 * Adds one title-and-info row from part_profile_base_text_info to the given LinearLayout during
 * construction and forwards taps on the whole row to the callback; the constructor keeps no
 * reference to the row.
 */
package com.ixletor.tvbmytv.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydara.vod.R;

public class ProfileBaseTextInfo {
	public interface Callback {
		void onClick();
	}
	Callback callback;
	View rootView;
	public ProfileBaseTextInfo(String title, String info, LinearLayout root, final Callback callback) {
		View view = LayoutInflater.from(root.getContext()).inflate(R.layout.part_profile_base_text_info, null);
		TextView text_title = (TextView) view.findViewById(R.id.text_title);
		text_title.setText(title);
		TextView text_info = (TextView) view.findViewById(R.id.text_info);
		text_info.setText(info);
		root.addView(view);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null callback makes taps do nothing.
				if (callback != null) {
					callback.onClick();
				}
			}
		});
	}
}
