/*
 * Drives a slide-in action panel. The root view is an overlay holding a panel whose rows setMethod
 * rebuilds from a list of strings. show makes the overlay visible and slides the panel to
 * translation 0; hide slides it back to the offset setMethod uses and then hides the overlay. A
 * tap on a row reports its index and text in a Bundle, while a tap on the cancel text or on the
 * overlay closes the panel.
 */
package com.ixletor.tvbmytv.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.ixletor.tvbmytv.app.App;
import com.cydara.vod.R;

import java.util.ArrayList;

public class PlayerActionLayoutManager {

	public interface OnSelectedListener {

		void OnSelected(Bundle bundle);
	}

	View layout_player_action_background;
	View layout_player_action_layout;
	LinearLayout layout_player_action_content;
	TextView text_player_action_title;

	int selectedPos = -1;

	ArrayList<String> methods = new ArrayList<>();

	public PlayerActionLayoutManager(View rootView) {

		// rootView itself is the overlay whose visibility show and hide toggle; the panel and its
		// content are found inside it.
		layout_player_action_background = rootView;
		layout_player_action_layout = (LinearLayout) layout_player_action_background.findViewById(R.id.layout_player_action_layout);
		layout_player_action_content = (LinearLayout) layout_player_action_background.findViewById(R.id.layout_player_action_content);
		View text_cancel = layout_player_action_background.findViewById(R.id.text_cancel);
		text_player_action_title = (TextView) rootView.findViewById(R.id.text_player_action_title);

		text_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});

		// Taps on the overlay itself close the panel, just as the cancel text does.
		layout_player_action_background.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
	}

	public void setTitle(String title) {
		if (text_player_action_title != null) {
			text_player_action_title.setText(title);
		}

	}

	public void setSelected(int pos) {
		android.util.Log.e("", "setSelected" + pos);
		selectedPos = pos;
	}

	public void setMethod(final ArrayList<String> methods_in, final OnSelectedListener onPurchaseListener) {
		this.methods = methods_in;
		// Old rows are dropped first, so each call replaces the list rather than adding to it.
		layout_player_action_content.removeAllViews();
		for (final String method : methods_in) {

			View view = LayoutInflater.from(layout_player_action_content.getContext()).inflate(R.layout.list_buy_method, null);
			TextView text_method = (TextView) view.findViewById(R.id.text_method);
			text_method.setText(method);
			text_method.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onPurchaseListener != null) {
						Bundle bundle = new Bundle();
						// pos is found by text, so duplicate entries report the index of the first
						// match.
						bundle.putInt("pos", methods_in.indexOf(method));
						bundle.putString("target", method);
						onPurchaseListener.OnSelected(bundle);
					}

				}
			});
			layout_player_action_content.addView(view);

			View sep = LayoutInflater.from(layout_player_action_content.getContext()).inflate(R.layout.list_sep, null);
			// A separator follows each row, the last one included.
			layout_player_action_content.addView(sep);
		}
		layout_player_action_layout.forceLayout();
		android.util.Log.e("", "layout_player_action_layout.getMeasuredHeight()" + layout_player_action_layout.getMeasuredHeight());
		// Duration 0 moves the panel at once to the hidden offset, screen height minus the panel's
		// measured height; for example, 1920 - 600 = 1320 pixels down.
		ViewPropertyAnimator.animate(layout_player_action_layout).setDuration(0).translationY(App.screenHeight() - layout_player_action_layout.getMeasuredHeight()).setInterpolator(new OvershootInterpolator(0.5f));
	}

	public void show() {
		layout_player_action_background.setVisibility(View.VISIBLE);
		ViewPropertyAnimator.animate(layout_player_action_layout).setDuration(300).translationY(0).setInterpolator(new OvershootInterpolator(0.5f)).setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				layout_player_action_layout.clearAnimation();
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
	}

	public void hide() {
		// Animates to the same offset as setMethod over 300 ms; the overlay is set to GONE only in
		// onAnimationEnd, so it stays visible until the slide finishes.
		ViewPropertyAnimator.animate(layout_player_action_layout).setDuration(300).translationY(App.screenHeight() - layout_player_action_layout.getMeasuredHeight()).setInterpolator(new OvershootInterpolator(0.5f)).setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				layout_player_action_layout.clearAnimation();
				layout_player_action_background.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
	}
}
