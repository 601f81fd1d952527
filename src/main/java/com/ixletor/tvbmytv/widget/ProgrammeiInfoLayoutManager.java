/*
 * Drives a bottom panel that can list tappable text rows or show formatted details for an address,
 * song or recipe record. The root view passed to the constructor acts as the dimmed background,
 * and the panel inside it slides in and out along Y with ViewPropertyAnimator. setMethod rebuilds
 * the rows and reports taps through OnClickListener with the row's position in a Bundle. show()
 * slides the panel in and hide() slides it out and then sets the background to GONE. bindiInfo
 * hides the panel and, once that animation ends, slides a separate info view in and fills its
 * description text from a string map through fillInfo.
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
import com.ixletor.tvbmytv.model.ProgrammeiInfo;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.Map;

public class ProgrammeiInfoLayoutManager {

	/**
	 * The view given to the constructor; layout_info_background refers to the same object.
	 */
	View rootView;
	View layout_info_background;
	/**
	 * The sliding panel whose translationY every animation here changes; layout_iinfo_content
	 * inside it receives the inflated rows.
	 */
	View layout_iinfo_layout;
	LinearLayout layout_iinfo_content;

	/**
	 * Holds the list most recently passed to setMethod.
	 */
	ArrayList<String> methods = new ArrayList<String>();

	public ProgrammeiInfoLayoutManager(View rootView) {
		this.rootView = rootView;

		// The root doubles as the background, so its visibility controls the whole overlay and its
		// click listener below dismisses it.
		layout_info_background = rootView;

		// The cast requires both ids to resolve to LinearLayout views in the root's layout; a
		// missing id gives null and fails on first use.
		layout_iinfo_layout = (LinearLayout) layout_info_background.findViewById(R.id.layout_iinfo_layout);
		layout_iinfo_content = (LinearLayout) layout_info_background.findViewById(R.id.layout_iinfo_content);

		View text_cancel = layout_info_background.findViewById(R.id.text_cancel_iinfo);
		text_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});

		layout_info_background.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
	}

	/**
	 * Rows are rebuilt from scratch on each call. Each string gets one inflated list_buy_method
	 * row plus one list_sep separator, so n strings add 2n children, with a separator after the
	 * last row too.
	 */
	public void setMethod(final ArrayList<String> infos, final OnClickListener onClickListener) {
		methods = infos;

		layout_iinfo_content.removeAllViews();

		for (final String method : infos) {
			View methodView = LayoutInflater.from(layout_iinfo_content.getContext()).inflate(R.layout.list_buy_method,
					null);
			TextView text_method = (TextView) methodView.findViewById(R.id.text_method);
			text_method.setText(method);
			text_method.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null listener is allowed; taps on rows then do nothing.
					if (onClickListener != null) {
						Bundle bundle = new Bundle();
						// The position comes from indexOf, so duplicates report their first
						// occurrence: for ["A","B","A"], tapping the third row puts pos 0 in the
						// Bundle.
						bundle.putInt("pos", infos.indexOf(method));
						onClickListener.OnClick(v, bundle);
					}
				}
			});
			layout_iinfo_content.addView(methodView);

			View sep = LayoutInflater.from(layout_iinfo_content.getContext()).inflate(R.layout.list_sep, null);
			layout_iinfo_content.addView(sep);
		}

		
		// forceLayout only marks the panel for the next layout pass. The getMeasuredHeight call
		// below reads whatever height the last measure pass stored.
		layout_iinfo_layout.forceLayout();

		layout_iinfo_layout.invalidate();
		// A zero-duration animation places the panel immediately. With a screen height of 1920 and
		// a measured height of 600, it sits at translationY 1320.
		ViewPropertyAnimator.animate(layout_iinfo_layout)
							.setDuration(0)
							.translationY(App.screenHeight() - layout_iinfo_layout.getMeasuredHeight())
							.setInterpolator(new OvershootInterpolator(0.5f));

	}
	
	
	/**
	 * The background is made visible first so the panel can be seen while it slides from its
	 * current offset to translationY 0 over 300 ms, overshooting slightly with tension 0.5.
	 */
	public void show() {
		layout_info_background.setVisibility(View.VISIBLE);

		ViewPropertyAnimator.animate(layout_iinfo_layout)
							.setDuration(300)
							.translationY(0)
							.setInterpolator(new OvershootInterpolator(0.5f))
							.setListener(new Animator.AnimatorListener() {
								@Override
								public void onAnimationStart(Animator animation) {

								}

								@Override
								public void onAnimationEnd(Animator animation) {
									// The listener is set on the panel's shared animator, so each
									// show or hide call replaces the listener left by the previous
									// one.
									layout_iinfo_layout.clearAnimation();
								}

								@Override
								public void onAnimationCancel(Animator animation) {

								}

								@Override
								public void onAnimationRepeat(Animator animation) {

								}
							});
	}

	/**
	 * Slides the panel down by exactly its own measured height. With a height of 600 it ends at
	 * translationY 600, which differs from the offset setMethod uses.
	 */
	public void hide() {
		ViewPropertyAnimator.animate(layout_iinfo_layout)
							.setDuration(300)
							.translationY(layout_iinfo_layout.getMeasuredHeight())
							.setInterpolator(new OvershootInterpolator(0.5f))
							.setListener(new Animator.AnimatorListener() {
								@Override
								public void onAnimationStart(Animator animation) {

								}

								@Override
								public void onAnimationEnd(Animator animation) {
									layout_iinfo_layout.clearAnimation();
									// The background is set to GONE only after the 300 ms slide
									// ends, so it stays visible and keeps receiving taps until
									// then.
									layout_info_background.setVisibility(View.GONE);
								}

								@Override
								public void onAnimationCancel(Animator animation) {

								}

								@Override
								public void onAnimationRepeat(Animator animation) {

								}
							});
	}

	/**
	 * Uses the same slide as hide() but with the caller's listener in place of the default one.
	 * The background is therefore left visible unless that listener hides it, as bindiInfo's
	 * listener does.
	 */
	public void hide(Animator.AnimatorListener listener) {
		ViewPropertyAnimator.animate(layout_iinfo_layout)
							.setDuration(300)
							.translationY(layout_iinfo_layout.getMeasuredHeight())
							.setInterpolator(new OvershootInterpolator(0.5f))
							.setListener(listener);
	}

	/**
	 * Callback for row taps; the Bundle carries the tapped row's index under the key "pos".
	 */
	public interface OnClickListener {
		public void OnClick(View v, Bundle bundle);
	}
	
	/**
	 * Fills layout_info in the listener's onAnimationEnd, so the text is written only after the
	 * panel finishes sliding out.
	 */
	public void bindiInfo(final String title, final ProgrammeiInfo info, final Map<String, String> item, final View layout_info) {

		this.hide(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				layout_iinfo_layout.clearAnimation();
				layout_info_background.setVisibility(View.GONE);

				// Slides the caller's info view to translationY 0 with the same 300 ms overshoot
				// used for the panel.
				ViewPropertyAnimator.animate(layout_info)
									.setDuration(300)
									.translationY(0)
									.setInterpolator(new OvershootInterpolator(0.5f));

				fillInfo(title, info, item, layout_info);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
	}
	
	/**
	 * Builds one description string by appending a labelled section for each usable field and
	 * writes it to text_info_desc. For a type other than address, song or recipe, the description
	 * text is left unchanged.
	 */
	void fillInfo(String title,ProgrammeiInfo info, Map<String, String> item,View layout_info) {

		TextView text_info_title = (TextView) layout_info.findViewById(R.id.text_info_title);
		TextView text_info_desc = (TextView) layout_info.findViewById(R.id.text_info_desc);

		// The type is matched ignoring case, so "Address" and "ADDRESS" both select this branch.
		if (info.type.equalsIgnoreCase("address")) {
			String desc = "";

			if (item.containsKey("venue_category") && item.containsKey("venue_name_chinese")) {
				// A field counts as present only if the key exists and its value is neither "" nor
				// "0". A key that maps to null throws NullPointerException at toString.
				if (!item.get("venue_category").toString().equalsIgnoreCase("")
						&& !item.get("venue_category").toString().equalsIgnoreCase("0")
						&& !item.get("venue_name_chinese").toString().equalsIgnoreCase("")
						&& !item.get("venue_name_chinese").toString().equalsIgnoreCase("0")) {
					// Needs both the category and the Chinese venue name to be usable; if either
					// one is missing, no heading line is written.
					desc += item.get("venue_category") + " ： " + item.get("venue_name_chinese");
				}
			}

			if (item.containsKey("venue_name_english")) {
				if (!item.get("venue_name_english").toString().equalsIgnoreCase("")
						&& !item.get("venue_name_english").toString().equalsIgnoreCase("0")) {
					desc += "\n" + item.get("venue_name_english");
				}
			}

			if (item.containsKey("description")) {
				if (!item.get("description").toString().equalsIgnoreCase("")
						&& !item.get("description").toString().equalsIgnoreCase("0")) {
					desc += "\n\n簡介： " + item.get("description");
				}
			}

			// The Chinese venue name is written a second time here as its own labelled section.
			if (item.containsKey("venue_name_chinese")) {
				if (!item.get("venue_name_chinese").toString().equalsIgnoreCase("")
						&& !item.get("venue_name_chinese").toString().equalsIgnoreCase("0")) {
					desc += "\n\n地點： " + item.get("venue_name_chinese");
				}
			}

			if (item.containsKey("country")) {
				if (!item.get("country").toString().equalsIgnoreCase("")
						&& !item.get("country").toString().equalsIgnoreCase("0")) {
					desc += "\n\n地址： " + item.get("country");
					// Street lines are added only under a usable country. With country "HK",
					// street_line_1 "1 Road" and phone_number "0", the text gains "\n\n地址： HK\n1
					// Road" and no phone section.
					if (item.containsKey("street_line_1")) {
						if (!item.get("street_line_1").toString().equalsIgnoreCase("")
								&& !item.get("street_line_1").toString().equalsIgnoreCase("0")) {
							desc += "\n" + item.get("street_line_1");
						}
					}

					if (item.containsKey("street_line_2")) {
						if (!item.get("street_line_2").toString().equalsIgnoreCase("")
								&& !item.get("street_line_2").toString().equalsIgnoreCase("0")) {
							desc += "\n" + item.get("street_line_2");
						}
					}
				}
			}

			if (item.containsKey("phone_number")) {
				if (!item.get("phone_number").toString().equalsIgnoreCase("")
						&& !item.get("phone_number").toString().equalsIgnoreCase("0")) {
					desc += "\n\n電話： " + item.get("phone_number");
				}
			}

			if (item.containsKey("url")) {
				if (!item.get("url").toString().equalsIgnoreCase("") && !item.get("url").toString().equalsIgnoreCase("0")) {
					desc += "\n\n網址： " + item.get("url");
				}
			}

			// Four trailing newlines are appended after whatever was built, so even an empty
			// result sets four blank lines.
			text_info_desc.setText(desc + "\n\n\n\n");

		} else if (info.type.equalsIgnoreCase("song")) {
			// The Chinese and English titles each appear twice: once as a heading pair and again
			// as a labelled pair below it.
			String desc = "";

			if (item.containsKey("title_chinese")) {
				if (!item.get("title_chinese").toString().equalsIgnoreCase("")
						&& !item.get("title_chinese").toString().equalsIgnoreCase("0")) {
					desc += "歌曲： " + item.get("title_chinese");
				}
			}

			if (item.containsKey("title_english")) {
				if (!item.get("title_english").toString().equalsIgnoreCase("")
						&& !item.get("title_english").toString().equalsIgnoreCase("0")) {
					desc += "\n" + item.get("title_english");
				}
			}

			if (item.containsKey("title_chinese")) {
				if (!item.get("title_chinese").toString().equalsIgnoreCase("")
						&& !item.get("title_chinese").toString().equalsIgnoreCase("0")) {
					desc += "\n\n歌曲名稱： " + item.get("title_chinese");
				}
			}

			if (item.containsKey("title_english")) {
				if (!item.get("title_english").toString().equalsIgnoreCase("")
						&& !item.get("title_english").toString().equalsIgnoreCase("0")) {
					desc += "\n" + item.get("title_english");
				}
			}

			// Every remaining field follows the same rule: a blank-line gap, a label, then the
			// value.
			if (item.containsKey("genre")) {
				if (!item.get("genre").toString().equalsIgnoreCase("")
						&& !item.get("genre").toString().equalsIgnoreCase("0")) {
					desc += "\n\n音樂類型： " + item.get("genre");
				}
			}

			if (item.containsKey("singers")) {
				if (!item.get("singers").toString().equalsIgnoreCase("")
						&& !item.get("singers").toString().equalsIgnoreCase("0")) {
					desc += "\n\n歌手： " + item.get("singers");
				}
			}

			if (item.containsKey("producers")) {
				if (!item.get("producers").toString().equalsIgnoreCase("")
						&& !item.get("producers").toString().equalsIgnoreCase("0")) {
					desc += "\n\n監製： " + item.get("producers");
				}
			}

			if (item.containsKey("composers")) {
				if (!item.get("composers").toString().equalsIgnoreCase("")
						&& !item.get("composers").toString().equalsIgnoreCase("0")) {
					desc += "\n\n作曲： " + item.get("composers");
				}
			}

			if (item.containsKey("lyricists")) {
				if (!item.get("lyricists").toString().equalsIgnoreCase("")
						&& !item.get("lyricists").toString().equalsIgnoreCase("0")) {
					desc += "\n\n填詞： " + item.get("lyricists");
				}
			}

			if (item.containsKey("arrangers")) {
				if (!item.get("arrangers").toString().equalsIgnoreCase("")
						&& !item.get("arrangers").toString().equalsIgnoreCase("0")) {
					desc += "\n\n編曲： " + item.get("arrangers");
				}
			}

			if (item.containsKey("lyrics")) {
				if (!item.get("lyrics").toString().equalsIgnoreCase("")
						&& !item.get("lyrics").toString().equalsIgnoreCase("0")) {
					desc += "\n\n歌詞： " + item.get("lyrics");
				}
			}

			text_info_desc.setText(desc + "\n\n\n\n");

		} else if (info.type.equalsIgnoreCase("recipe")) {
			// Uses the same heading-then-labelled-repeat layout as the song branch, this time with
			// the dish names.
			String desc = "";

			if (item.containsKey("dish_name_chinese")) {
				if (!item.get("dish_name_chinese").toString().equalsIgnoreCase("")
						&& !item.get("dish_name_chinese").toString().equalsIgnoreCase("0")) {
					desc += "食譜： " + item.get("dish_name_chinese");
				}
			}

			if (item.containsKey("dish_name_english")) {
				if (!item.get("dish_name_english").toString().equalsIgnoreCase("")
						&& !item.get("dish_name_english").toString().equalsIgnoreCase("0")) {
					desc += "\n" + item.get("dish_name_english");
				}
			}

			if (item.containsKey("dish_name_chinese")) {
				if (!item.get("dish_name_chinese").toString().equalsIgnoreCase("")
						&& !item.get("dish_name_chinese").toString().equalsIgnoreCase("0")) {
					desc += "\n\n菜名： " + item.get("dish_name_chinese");
				}
			}

			if (item.containsKey("dish_name_english")) {
				if (!item.get("dish_name_english").toString().equalsIgnoreCase("")
						&& !item.get("dish_name_english").toString().equalsIgnoreCase("0")) {
					desc += "\n" + item.get("dish_name_english");
				}
			}

			if (item.containsKey("food_category")) {
				if (!item.get("food_category").toString().equalsIgnoreCase("")
						&& !item.get("food_category").toString().equalsIgnoreCase("0")) {
					desc += "\n\n菜系： " + item.get("food_category");
				}
			}

			if (item.containsKey("ingredients")) {
				if (!item.get("ingredients").toString().equalsIgnoreCase("")
						&& !item.get("ingredients").toString().equalsIgnoreCase("0")) {
					desc += "\n\n材料： " + item.get("ingredients");
				}
			}

			if (item.containsKey("seasonings")) {
				if (!item.get("seasonings").toString().equalsIgnoreCase("")
						&& !item.get("seasonings").toString().equalsIgnoreCase("0")) {
					desc += "\n\n調味： " + item.get("seasonings");
				}
			}

			if (item.containsKey("cooking_method")) {
				if (!item.get("cooking_method").toString().equalsIgnoreCase("")
						&& !item.get("cooking_method").toString().equalsIgnoreCase("0")) {
					// The cooking method starts on the line after its label, unlike the other
					// fields, which follow the label directly.
					desc += "\n\n煮法： \n" + item.get("cooking_method");
				}
			}

			if (item.containsKey("designed_by")) {
				if (!item.get("designed_by").toString().equalsIgnoreCase("")
						&& !item.get("designed_by").toString().equalsIgnoreCase("0")) {
					desc += "\n\n食譜設計： " + item.get("designed_by");
				}
			}

			// The recipe branch ends with the same four trailing newlines as the other two
			// branches.
			text_info_desc.setText(desc + "\n\n\n\n");

		}
	}

}
