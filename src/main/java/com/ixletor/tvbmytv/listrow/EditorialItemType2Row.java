/*
 * Renders one list row of editorial cards: one card per row on phones, or three (portrait) or four
 * (landscape) on tablets. getView inflates the row once, sizes its container from the screen
 * width, and caches a ViewHolder in the view tag. fill then binds each element of target into a
 * child card of that container. The binder is chosen by element type: editorial group, history
 * entry or group episode. Card taps, and delete taps when showDel is set, are reported to the
 * shared ListEvent as a Bundle whose "action" key tells the listener what to do.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewPropertyAnimator;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.model.EditorialGroupEpisodeItem;
import com.ixletor.tvbmytv.model.EditorialGroupItem;
import com.ixletor.tvbmytv.model.History;
import com.ixletor.tvbmytv.util.AppImageLoader;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;

public class EditorialItemType2Row implements ListRow, ListRow.ListRowContext {
	/**
	 * Horizontal padding in pixels, subtracted from the screen width before it is divided among
	 * the cards.
	 */
	static int PAD = App.dpToPx(8);
	static int SEP = App.dpToPx(16);
	int curPos;
	
	@Override
	public String getViewTypeName (){
		return this.getClass().getSimpleName();
	}
	
	
	/**
	 * Elements for this row; index i is bound into the i-th child card, and elements that are not
	 * one of the three handled types get no content.
	 */
	public ArrayList<Object> target;
	public EditorialItemType2Row(Context context, ArrayList<Object> target, ListEvent event ) {
		this.target=target;
		this.event=event;
	}
	
	boolean showDel = false; 
	/**
	 * Same as the other constructor, but lets editorial and history cards show their delete
	 * controls; the other constructor leaves showDel false.
	 */
	public EditorialItemType2Row(Context context, ArrayList<Object> target, ListEvent event, boolean showDel ) {
		this.showDel=showDel;
		this.target=target;
		this.event=event;
	}
	
	/**
	 * Cards per row: 1 on phones, 3 for a portrait tablet and 4 for a landscape tablet, read on
	 * every call so it follows the current orientation.
	 */
	public int getNumOfRow() {
		final int row;
		if (App.isTablet) {
			row = App.me.isPortrait()?3:4;
		}
		else row=1;
		return row;
	}
	
	@Override
	public View getView(Context context, View v) {
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.list_editorial_item_type_2, null);
			
			// Example: a 1080px phone with PAD at 24px gives wid = 1056, and 1056 * 185 / 375 =
			// 520.96, truncated to 520, plus 16dp for the text below.
			int wid = (App.screenWidth() - PAD)/getNumOfRow();
			int hei = (int)(wid * 185f / 375f) + App.dpToPx(16);
			
			// Height is fixed only when the row is first inflated; a recycled row keeps the height
			// worked out at that time.
			v.findViewById(R.id.layout_editorial).getLayoutParams().height = hei;
			
			ViewHolder holder = initHolder(v);
			v.setTag(holder);
		}
		fill(v);
		return v;
	}
	@Override
	public View getView(View arg0) {
		return null;
	}
	
	static class ViewHolder {
		public LinearLayout layout_editorial;
	}
	
	ViewHolder initHolder (View v) {
		ViewHolder holder  = new ViewHolder();
		holder.layout_editorial = (LinearLayout)v.findViewById(R.id.layout_editorial);
		return holder;
	}
	
	/**
	 * Gives every card the same width, the padded screen width split by the column count, e.g.
	 * (1080 - 24) / 3 = 352 on a 3-column tablet.
	 */
	public void setLayoutParams(View contentView) {
		LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		pa.width = (App.screenWidth() - PAD)/getNumOfRow();
		contentView.setLayoutParams(pa);
	}
	
	/**
	 * Reuses the child already at pos, or else inflates a new card and appends it; because
	 * appending always goes at the end, callers must ask for positions in order from 0 so the
	 * index matches pos.
	 */
	View getAndAddContentView (LinearLayout parentView, int pos) {
		View contentView = null;
		boolean isAdd = false;
		if (parentView.getChildCount() - 1 >= pos) {
			contentView = parentView.getChildAt(pos);
		}
		else {
			contentView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.part_editorial_item_type_2, null);
			isAdd = true;
		}
		if (isAdd)
			parentView.addView(contentView);
		return contentView;
	}
	
	public void fill(View v) {
		ViewHolder holder = (ViewHolder) v.getTag();
		if (target.size() > 0) {
			// First pass covers one slot per column, so missing elements still yield a card.
			for (int i = 0; i < getNumOfRow(); i++) {
				View contentView = getAndAddContentView(holder.layout_editorial, i);
				if (target.size() > i) {
					contentView.setVisibility(View.VISIBLE);
					if (target.get(i) instanceof EditorialGroupItem)
						fillEditorialItem(contentView, (EditorialGroupItem)target.get(i));
					if (target.get(i) instanceof History)
						fillHistoryItem(contentView, (History)target.get(i));
					if (target.get(i) instanceof EditorialGroupEpisodeItem)
						fillEditorialGroupEpisodeItemItem(contentView, (EditorialGroupEpisodeItem)target.get(i));
					setLayoutParams(contentView);
				} else {
					// An empty slot is made invisible rather than gone, so it keeps its width and
					// the real cards do not stretch across the row.
					contentView.setVisibility(View.INVISIBLE);
					setLayoutParams(contentView);
				}
			}
		}
		// Second pass binds every element of target again; indices below the column count hit the
		// same cards, and any beyond it get extra cards appended to the same container.
		if (target.size() > 0) {
			for (int i = 0; i < target.size(); i++) {
				View contentView = getAndAddContentView(holder.layout_editorial, i);
					if (target.get(i) instanceof EditorialGroupItem)
						fillEditorialItem(contentView, (EditorialGroupItem)target.get(i));
					if (target.get(i) instanceof History)
						fillHistoryItem(contentView, (History)target.get(i));
					if (target.get(i) instanceof EditorialGroupEpisodeItem)
						fillEditorialGroupEpisodeItemItem(contentView, (EditorialGroupEpisodeItem)target.get(i));
				setLayoutParams(contentView);
			}
		}
	}
	
	void fillEditorialGroupEpisodeItemItem(View rootView, final EditorialGroupEpisodeItem item) {
		ImageView img_banner = (ImageView)rootView.findViewById(R.id.img_banner);
		if (item.video_image !=null && !item.video_image.equalsIgnoreCase("")) {
			img_banner.setTag(null);
			AppImageLoader.loadImg(item.video_image, img_banner);
		}
		else
			img_banner.setImageResource(R.drawable.as_default_vdo);
		
		TextView txt_title = (TextView)rootView.findViewById(R.id.txt_title);
		txt_title.setText(item.getEpisodeNameWithNum());
		
		TextView txt_caption = (TextView)rootView.findViewById(R.id.txt_caption);
		txt_caption.setText(item.programme_name);
		
		TextView txt_duration = (TextView)rootView.findViewById(R.id.txt_duration);
		// The view count wins over the duration when isShowViewed is set and a count exists;
		// otherwise the duration shows if non-empty, else the label is hidden.
		if (item.isShowViewed && item.getViewCount().length() > 0) {
			txt_duration.setVisibility(View.VISIBLE);
			txt_duration.setTextColor(App.me.getResources().getColor(R.color.grey));
			txt_duration.setText(App.me.getString(R.string.TXT_View_Count) + " : " + item.getViewCount());
		}
		else {
			if (item.getVideoDuration().length() > 0) {
				txt_duration.setVisibility(View.VISIBLE);
				txt_duration.setText(item.getVideoDuration());
			}
			else {
				txt_duration.setVisibility(View.GONE);
			}
		}
		TextView txt_remain = (TextView)rootView.findViewById(R.id.txt_remain);
		// The remaining-time label appears only when it is non-empty and the view count is not
		// being shown.
		if (item.getRemain().length() > 0 && !item.isShowViewed) {
			txt_remain.setVisibility(View.VISIBLE);
			txt_remain.setText(item.getRemain());
		}
		else
			txt_remain.setVisibility(View.GONE);
		
		ImageView img_del = (ImageView)rootView.findViewById(R.id.img_del);
		TextView text_del = (TextView)rootView.findViewById(R.id.text_del);
		// Episode cards never show delete controls, whatever showDel says.
		img_del.setVisibility(View.GONE);
		text_del.setVisibility(View.GONE);
		
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set the tap does nothing; otherwise the card's video id goes
				// out under "targetId".
				if (event != null) {
					Bundle bundle = new Bundle();
					bundle.putString("action", "goEpisodeItem");
					bundle.putString("targetId", item.video_id);
					event.onRowBtnClick(v, EditorialItemType2Row.this, bundle);
				}
			}
		});
	}
	
	void fillEditorialItem(View rootView, final EditorialGroupItem item) {
		ImageView img_banner = (ImageView)rootView.findViewById(R.id.img_banner);
		// A null or empty image URL clears the banner to no image, unlike the other binders, which
		// show a default picture.
		if (item.programme_image !=null && !item.programme_image.equalsIgnoreCase("")) 
			AppImageLoader.loadImg(item.programme_image, img_banner);
		else
			img_banner.setImageDrawable(null);
		
		TextView txt_title = (TextView)rootView.findViewById(R.id.txt_title);
		txt_title.setText(item.programme_name);
		
		TextView txt_caption = (TextView)rootView.findViewById(R.id.txt_caption);
		txt_caption.setText(String.format(App.me.getString(R.string.TXT_Episode, item.number_of_episodes)));
		
		TextView txt_duration = (TextView)rootView.findViewById(R.id.txt_duration);
		
		ImageView img_unread = (ImageView)rootView.findViewById(R.id.img_unread);
		// The unread marker shows when App reports that this video is not yet in the watch
		// history.
		if (App.me.checkIsVideoNotInHistory(item.video_id)) 
			img_unread.setVisibility(View.VISIBLE);
		else
			img_unread.setVisibility(View.GONE);
		
		final ImageView img_del = (ImageView)rootView.findViewById(R.id.img_del);
		final TextView text_del = (TextView)rootView.findViewById(R.id.text_del);
		
		if (showDel) {
			text_del.setVisibility(View.VISIBLE);
			// The delete request carries the whole item as "target" and its video id as
			// "targetId".
			text_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("action", "delete_editorial");
					bundle.putSerializable("target", item);
					bundle.putSerializable("targetId", item.video_id);
					event.onRowBtnClick(v, EditorialItemType2Row.this, bundle);
				}
			});
			// The delete label starts pushed 140dp to the right at once (duration 0); tapping the
			// delete icon slides it back to 0 over 200ms with a slight overshoot.
			ViewPropertyAnimator.animate(text_del).translationX (App.dpToPx(140)).setDuration(0).start();
			img_del.setVisibility(View.VISIBLE);
			img_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewPropertyAnimator.animate(text_del).translationX (0).setDuration(200)
					.setInterpolator(new OvershootInterpolator(1f))
					.start();
					
				}
			});
		}
		else {
			img_del.setVisibility(View.GONE);
			text_del.setVisibility(View.GONE);
		}
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (event != null) {
					Bundle bundle = new Bundle();
					bundle.putString("action", "goEpisodeItem");
					bundle.putString("targetId", item.video_id);
					event.onRowBtnClick(v, EditorialItemType2Row.this, bundle);
				}
			}
		});
	}
	
	public void fillHistoryItem(View rootView, final History item) {
		ImageView img_banner = (ImageView)rootView.findViewById(R.id.img_banner);
		// Only a null URL falls back to the default picture; an empty string is still passed to
		// the image loader.
		if (item.episode_thumbnail_url !=null) {
			AppImageLoader.loadImg(item.episode_thumbnail_url, img_banner);
		}
		else
			img_banner.setImageResource(R.drawable.as_default_vdo);
		
		TextView txt_title = (TextView)rootView.findViewById(R.id.txt_title);
		txt_title.setText(item.getFullEpisodeName());
		
		TextView txt_remain = (TextView)rootView.findViewById(R.id.txt_remain);
		txt_remain.setVisibility(View.GONE);
		
		TextView txt_caption = (TextView)rootView.findViewById(R.id.txt_caption);
		txt_caption.setText(item.programme_title);
		
		TextView txt_duration = (TextView)rootView.findViewById(R.id.txt_duration);
		// Shows the watched-position label only when a playback time string exists; this binder
		// never hides the label itself.
		if (item.getPlayBackTime().length() > 0) {
			txt_duration.setVisibility(View.VISIBLE);
			txt_duration.setText(App.me.getString(R.string.TXT_HISTORY_WATCH) + ": " + item.getPlayBackTime());
		}
		
		ImageView img_unread = (ImageView)rootView.findViewById(R.id.img_unread);
		img_unread.setVisibility(View.GONE);
		
		final ImageView img_del = (ImageView)rootView.findViewById(R.id.img_del);
		final TextView text_del = (TextView)rootView.findViewById(R.id.text_del);
		
		if (showDel) {
			text_del.setVisibility(View.VISIBLE);
			text_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// History deletes also carry the programme path under "targetName" and the
					// episode id, so the listener can identify the entry.
					bundle.putString("action", "delete_editorial");
					bundle.putSerializable("target", item);
					bundle.putSerializable("targetName", item.programme_path);
					bundle.putString("targetId", item.video_id);
					bundle.putString("episodeId", item.episode_id);
					event.onRowBtnClick(v, EditorialItemType2Row.this, bundle);
				}
			});
			ViewPropertyAnimator.animate(text_del).translationX (App.dpToPx(140)).setDuration(0).start();
			img_del.setVisibility(View.VISIBLE);
			img_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewPropertyAnimator.animate(text_del).translationX (0).setDuration(200)
					.setInterpolator(new OvershootInterpolator(1f))
					.start();
					
				}
			});
		}
		else {
			img_del.setVisibility(View.GONE);
			text_del.setVisibility(View.GONE);
		}
		
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (event != null) {
					Bundle bundle = new Bundle();
					bundle.putString("action", "goEpisodeItem");
					bundle.putString("targetId", item.video_id);
					bundle.putString("episodeId", item.episode_id);
					// The resume position is sent as the decimal string of the long playback time,
					// e.g. 90000 becomes "90000".
					bundle.putString("starttime", item.getPlayBackTimeInLong()+"");
					event.onRowBtnClick(v, EditorialItemType2Row.this, bundle);
				}
			}
		});
	}
	
	/**
	 * Listener for all taps; card taps are skipped when it is null.
	 */
	ListEvent event;
}
