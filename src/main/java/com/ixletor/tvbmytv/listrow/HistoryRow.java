/*
 * Shows a user's watch history as one list row of equal-width cards, one part_history view per
 * History entry, placed in a container LinearLayout. fill reuses the container's existing children
 * by index, inflates new ones as needed, and hides any left over. Each card shows the episode
 * thumbnail, names, watched time with a progress bar and an expired cover, and reports clicks and
 * long clicks to the ListEvent with Bundles. SIZE, the number of cards sharing the width, comes
 * from device type and orientation but can be set by the caller.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.model.History;
import com.ixletor.tvbmytv.util.AppImageLoader;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;

public class HistoryRow implements ListRow, ListRow.ListRowContext {

    /**
     * History entries shown as cards, in order; the constructor replaces this list with the
     * caller's list.
     */
    public ArrayList<History> targets = new ArrayList<>();
    ListEvent event;
    /**
     * Padding in pixels taken off maxWidth before dividing it among cards.
     */
    int PAD = App.dpToPx(8);
    /**
     * Set once at construction, so a later rotation does not change it unless setSize is called.
     */
    int SIZE = getNumOfRow();
    int maxWidth = App.screenWidth();
    boolean showEpi = true;

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public int getNumOfRow() {
        // A phone gets one card per row, a tablet in portrait two, and a tablet in landscape
        // three.
        return App.isTablet ? App.me.isPortrait() ? 2 : 3 : 1;
    }

    public void setSize(int size) {
        this.SIZE = size;
    }

    public HistoryRow(Context ctx, ArrayList<History> target, ListEvent event) {
        targets = target;
        this.event = event;
    }

    @Override
    public String getViewTypeName() {
        return getClass().getSimpleName();
    }

    @Override
    public View getView(Context context, View convertView) {
        // Only a new view needs a holder; a recycled view already has its container holder in its
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_container, null);
            ViewHolder holder = initHolder(convertView);
            convertView.setTag(holder);
        }
        fill(convertView);
        return convertView;
    }

    ViewHolder initHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.container = (LinearLayout) convertView.findViewById(R.id.container);
        return holder;
    }

    @Override
    public View getView(View convertView) {
        return null;
    }

    /**
     * Looks up all card views again on each call, since card holders are not stored in a tag.
     */
    ItemViewHolder initItemHolder(View convertView) {
        ItemViewHolder holder = new ItemViewHolder();
        holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
        holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
        holder.txt_desc = (TextView) convertView.findViewById(R.id.txt_desc);
        holder.txt_remain = (TextView) convertView.findViewById(R.id.txt_remain);
        holder.img_episode = (ImageView) convertView.findViewById(R.id.img_episode);
        holder.text_playing = (TextView) convertView.findViewById(R.id.text_playing);
        holder.layout_watch_progress = convertView.findViewById(R.id.layout_watch_progress);
        holder.layout_watch_progress_space = convertView.findViewById(R.id.layout_watch_progress_space);
        holder.layout_progress = convertView.findViewById(R.id.layout_progress);
        holder.text_expired = convertView.findViewById(R.id.text_expired);

        holder.layout_cover = convertView.findViewById(R.id.layout_cover);
        return holder;
    }

    public void fill(View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // Trims extra children when the container holds more than SIZE, removing at index SIZE - 1
        // until at most SIZE are left.
        while(holder.container.getChildCount() > SIZE){
            holder.container.removeViewAt(SIZE - 1);
        }

        if (targets.size() > 0) {
            for (int i = 0; i < targets.size(); i++) {
                // Every target gets a card, even beyond SIZE; fillHistoryItem reuses the child at
                // index i or adds a new one.
                View contentView = fillHistoryItem(holder.container, targets.get(i), i);
                setLayoutParams(contentView);
            }
        }

        // Children beyond the number of targets are made INVISIBLE, not removed, so they still
        // keep their slot in the row.
        if (holder.container.getChildCount() > targets.size()) {
            for (int i = targets.size(); i < holder.container.getChildCount(); i++) {
                holder.container.getChildAt(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    public View fillHistoryItem(LinearLayout parentView, History target, int position) {
        View contentView;
        boolean isAdd = false;
        // Reuses the child at this position if one exists, otherwise inflates a new card that is
        // added after it is filled.
        if ((parentView.getChildCount() - 1) >= position) {
            contentView = parentView.getChildAt(position);
        } else {
            contentView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.part_history, null);
            isAdd = true;
        }
        contentView.setVisibility(View.VISIBLE);
        ItemViewHolder holder = initItemHolder(contentView);
        fillCommonVideoData(contentView, holder, target);

        if(isAdd) {
            // New cards are added with zero width and weight 1, though setLayoutParams in fill
            // then replaces these params with a fixed width.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.weight = 1.0f;
            parentView.addView(contentView, lp);
        }

        holder.txt_title.setText(target.getFullEpisodeName());
        holder.txt_desc.setText(target.programme_title);

        // The watched label and progress bar are updated only when a playback time string is
        // present; otherwise a reused card keeps the values it had before.
        if (target.getPlayBackTime().length() > 0) {
            holder.txt_remain.setVisibility(View.VISIBLE);
            holder.txt_remain.setText(App.me.getString(R.string.TXT_HISTORY_WATCH) + ": " + target.getPlayBackTime());

            // The bar and the space beside it share the width by weight; with p of 0.3 the bar
            // gets 0.3 and the space 0.7.
            float p = (float) target.getProgress();
            ((LinearLayout.LayoutParams) holder.layout_watch_progress.getLayoutParams()).weight = p;
            ((LinearLayout.LayoutParams) holder.layout_watch_progress_space.getLayoutParams()).weight = 1 - p;
            // The weights were changed on the existing params objects without setLayoutParams, so
            // a new layout pass is requested by hand.
            holder.layout_watch_progress.invalidate();
            holder.layout_watch_progress.requestLayout();
            holder.layout_watch_progress_space.invalidate();
            holder.layout_watch_progress_space.requestLayout();
        }
        // An expired entry shows the cover and expired label and hides the watched label;
        // otherwise the reverse.
        if (target.isExpired()) {
            holder.layout_cover.setVisibility(View.VISIBLE);
            holder.text_expired.setVisibility(View.VISIBLE);
            holder.txt_remain.setVisibility(View.INVISIBLE);
        } else {
            holder.layout_cover.setVisibility(View.GONE);
            holder.text_expired.setVisibility(View.GONE);
            holder.txt_remain.setVisibility(View.VISIBLE);
        }
        return contentView;
    }

    /**
     * Does nothing for a null target, leaving the image and any old listeners on a reused card as
     * they were.
     */
    public void fillCommonVideoData(View view, ItemViewHolder holder, final History target) {
        if (target != null) {
            AppImageLoader.loadImg(target.episode_thumbnail_url, holder.img_episode);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap is only reported when a listener was given.
                    if (event != null) {
                        Bundle b = new Bundle();
                        b.putString("action", "goEpisodeItem");
                        b.putBoolean("isExpired", target.isExpired());
                        b.putString("targetId", target.video_id);
                        b.putString("episodeId", target.episode_id);
                        // The playback position is sent as a decimal string, not a long.
                        b.putString("starttime", target.getPlayBackTimeInLong() + "");
                        event.onRowBtnClick(v, HistoryRow.this, b);
                    }
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Bundle b = new Bundle();
                    b.putString("action", "delete_editorial");
                    b.putSerializable("target", target);
                    b.putSerializable("targetName", target.programme_path);
                    b.putString("targetId", target.video_id);
                    b.putString("episodeId", target.episode_id);
                    event.onRowBtnClick(view, HistoryRow.this, b);
                    // Returning true consumes the long press, so the normal click is not also
                    // sent.
                    return true;
                }
            });

        }
    }

    public void setLayoutParams(View contentView) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The row width less padding is split evenly; for example with maxWidth 1080, PAD 24 and
        // SIZE 3, each card is (1080 - 24) / 3 = 352 pixels wide.
        lp.width = (maxWidth - PAD) / SIZE;
        contentView.setLayoutParams(lp);
    }


    static class ViewHolder {
        public LinearLayout container;
    }

    static class ItemViewHolder {

        public LinearLayout container;
        public View layout_progress;
        public View layout_cover;
        public TextView txt_title;
        public TextView txt_desc;
        public TextView txt_time;
        public TextView txt_remain;
        public ImageView img_episode;
        public TextView text_playing;
        public View layout_watch_progress;
        public View layout_watch_progress_space;
        public View text_expired;
    }


}
