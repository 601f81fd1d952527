/*
 * Renders one playable episode card: a 16:9 thumbnail, duration, remaining-time text, title,
 * description and a fixed play label. Only the first ProgrammeVideo of target is read. The list
 * must not be empty, because fill calls get(0) outside any try block. Tapping the thumbnail sends
 * a goEpisodeItem bundle carrying the first video's id and the episode id to the ListEvent.
 * showEpi picks whether the title line shows the episode number or the video title.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletor.tvbmytv.Common;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.model.ProgrammeVideo;
import com.ixletor.tvbmytv.util.AppImageLoader;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.Map;

public class ProgrammePlayRow implements ListRow, ListRow.ListRowContext {
    public ArrayList<ProgrammeVideo> target;
    ListEvent event;
    /**
     * Defaults to true, which the three-argument constructor keeps.
     */
    boolean showEpi = true;

    public ProgrammePlayRow(Context ctx, ArrayList<ProgrammeVideo> target, ListEvent event) {
        this.target = target;
        this.event = event;

    }

    public ProgrammePlayRow(Context ctx, ArrayList<ProgrammeVideo> target, boolean show, ListEvent event) {
        this.target = target;
        this.event = event;
        this.showEpi = show;
    }

    @Override
    public String getViewTypeName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public View getView(Context context, View v) {

        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.list_programme_play, null);

            final View layout_content = v.findViewById(R.id.layout_content);
            // 16:9 area spanning the screen width
            layout_content.getLayoutParams().height = (int) (App.screenWidth() / 16.0f * 9.0f);
            ViewHolder holder = initHolder(v);

            v.setTag(holder);
        }
        fill(v);
        return v;
    }

    @Override
    public View getView(View view) {
        return null;
    }

    ViewHolder initHolder(View v) {
        ViewHolder holder = new ViewHolder();

        holder.txt_title = (TextView) v.findViewById(R.id.txt_title);
        holder.txt_time = (TextView) v.findViewById(R.id.txt_time);
        holder.txt_desc = (TextView) v.findViewById(R.id.txt_desc);
        holder.txt_expire_day = (TextView) v.findViewById(R.id.txt_expire_day);
        holder.txt_play = (TextView) v.findViewById(R.id.txt_play);
        holder.img_episode = (ImageView) v.findViewById(R.id.img_episode);

        holder.img_unread = (ImageView) v.findViewById(R.id.img_unread);

        return holder;
    }

    public void fill(View v) {
        final ViewHolder holder = (ViewHolder) v.getTag();

        // The path resource_containers[0].videos[0].images[0] is read first, so a container
        // missing videos or images throws here and skips the image, duration, expiry text and
        // click listener.
        if (this.target.get(0).resource_containers != null) {
            try {
                final ArrayList<Map> videos = (ArrayList<Map>) this.target.get(0).resource_containers.get(0).get("videos");
                final Map img = ((ArrayList<Map>) videos.get(0).get("images")).get(0);
                final Map url = (Map) img.get("urls");

                // The image comes from getImage("ori"), not from the image map read above.
                AppImageLoader.loadImg(this.target.get(0).getImage("ori"), holder.img_episode, App.screenWidth());
                holder.txt_time.setText(Common.longToDuration(this.target.get(0).getVideoDuration()));

                holder.txt_expire_day.setText(this.target.get(0).getRemain());
                holder.img_unread.setVisibility(View.GONE);

                holder.img_episode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("action", "goEpisodeItem");
                        final Double number = (Double) videos.get(0).get("id");
                        final int episodeId = (int) Math.round(number);
                        // The map holds the id as a Double, so it is cast and truncated with
                        // intValue; 4521.0 becomes "4521".
                        bundle.putString("targetId", "" + ((Double) videos.get(0).get("id")).intValue());
                        bundle.putString("episodeId", "" + target.get(0).episode_id);

                        event.onRowBtnClick(v, ProgrammePlayRow.this, bundle);
                    }
                });

            } catch (Exception e) {
            }
        } else {
            // With no containers, the thumbnail and its listener are cleared, so a recycled view
            // shows no old image and a tap does nothing.
            holder.img_episode.setImageDrawable(null);
            holder.img_episode.setOnClickListener(null);
        }

        // With showEpi, the title shows the episode number and the description shows the video
        // title; otherwise the video title moves up and the description is blanked.
        if (showEpi) {
            final String episodeNo = this.target.get(0).getEpisodeNumberDisplay();

            holder.txt_title.setText(episodeNo);
            holder.txt_desc.setText(this.target.get(0).title);
        } else {
            holder.txt_title.setText(this.target.get(0).title);
            holder.txt_desc.setText("");
        }

        // The play label is a fixed string, set again on every fill.
        holder.txt_play.setText("繼續播放");
    }

    /**
     * Child views looked up once per inflated view and reused on each fill.
     */
    static class ViewHolder {
        public TextView txt_title;
        public TextView txt_time;
        public TextView txt_play;
        public TextView txt_desc;
        public TextView txt_expire_day;
        public ImageView img_episode;

        public ImageView img_unread;
    }
}
