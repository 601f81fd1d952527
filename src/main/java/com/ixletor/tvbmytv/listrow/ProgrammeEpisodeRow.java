/*
 * Renders one list row as a horizontal strip of episode tiles, one tile per inner list in targets,
 * each drawn from the first ProgrammeVideo of its list. getView inflates the container once and
 * caches a ViewHolder in the view tag. fill then reuses child tiles by position, inflates missing
 * ones, fills each through the catch-up or VOD path chosen by mode, fixes its width and hides
 * leftovers. Both paths share fillCommonVideoData for the image, click handling and playing
 * marker. setMaxWidth, setSize and setSelected only affect the next fill.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletor.tvbmytv.Common;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.model.PooledStatus;
import com.ixletor.tvbmytv.model.ProgrammeItem;
import com.ixletor.tvbmytv.model.ProgrammeVideo;
import com.ixletor.tvbmytv.util.AppImageLoader;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.Map;

public class ProgrammeEpisodeRow implements ListRow, ListRow.ListRowContext
{
    /**
     * PAD, maxWidth and SIZE are read when the row is constructed; setLayoutParams splits maxWidth
     * minus PAD evenly across SIZE tiles.
     */
    int PAD = App.dpToPx(8);
    int maxWidth = App.screenWidth();
    ProgrammeItem programmeItem;
    /**
     * Starts from the device and orientation at construction time; setSize overrides it.
     */
    int SIZE = getNumOfRow();

    public ArrayList<ArrayList<ProgrammeVideo>> targets = new ArrayList();
    ArrayList<ProgrammeVideo> selectedVideo = null;
    /**
     * True shows the episode number as title and the title as description; false shows the title
     * alone with an empty description.
     */
    boolean  showEpi = true;//真係劇,假係show

    PooledStatus pooledStatus;

    ListEvent event;

    int mode;// 1: catch-up, 2: VOD

    /**
     * pooledStatus only matters in VOD mode, where a non-null value lets the duration be written;
     * the other constructor leaves it null.
     */
    public ProgrammeEpisodeRow(Context ctx, ArrayList<ArrayList<ProgrammeVideo>> target, int mode, PooledStatus pooledStatus, boolean showEpi, ListEvent event)
    {
        this.targets = target;
        this.event = event;
        this.mode = mode;
        this.showEpi = showEpi;
        this.pooledStatus = pooledStatus;
    }

    public ProgrammeEpisodeRow(Context ctx, ArrayList<ArrayList<ProgrammeVideo>> target, int mode, boolean showEpi, ListEvent event)
    {
        this.targets = target;
        this.event = event;
        this.mode = mode;
        this.showEpi = showEpi;
    }

    public void setMaxWidth(int maxWidth)
    {
        this.maxWidth = maxWidth;
    }

    /**
     * Tiles per row: 4 on a portrait tablet, 6 on a landscape tablet, 2 on a phone.
     */
    public int getNumOfRow()
    {
        return App.isTablet ? (App.me.isPortrait() ? 4 : 6) : 2;
    }

    public void setSelected(ArrayList<ProgrammeVideo> selectedVideo)
    {
        this.selectedVideo = selectedVideo;
    }

    /**
     * Changes both how many tiles fill keeps before refilling and the divisor of each tile's
     * width.
     */
    public void setSize(int size)
    {
        this.SIZE = size;
    }

    public void setProgramme(ProgrammeItem programmeItem)
    {
        this.programmeItem = programmeItem;
    }

    @Override public String getViewTypeName()
    {
        return getClass().getSimpleName();
    }

    /**
     * A recycled view already carries its ViewHolder and child tiles, which fill reuses instead of
     * inflating again.
     */
    @Override public View getView(Context context, View convertView)
    {
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_container, null);
            ViewHolder holder = initHolder(convertView);
            convertView.setTag(holder);
        }
        fill(convertView);
        return convertView;
    }

    @Override public View getView(View convertView)
    {
        return null;
    }

    ViewHolder initHolder(View convertView)
    {
        ViewHolder holder = new ViewHolder();
        holder.container = (LinearLayout) convertView.findViewById(R.id.container);
        return holder;
    }

    ItemViewHolder initItemHolder(View convertView)
    {
        ItemViewHolder holder = new ItemViewHolder();
        holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);//title, 第19集,特輯,預告片 等
        holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);//duration
        holder.txt_desc = (TextView) convertView.findViewById(R.id.txt_desc);
        holder.txt_expire_day = (TextView) convertView.findViewById(R.id.txt_expire_day);//後多少日過期
        holder.img_episode = (ImageView) convertView.findViewById(R.id.img_episode);
        holder.img_unread = (ImageView)convertView.findViewById(R.id.img_unread);//是否新出的？
        holder.text_playing = (TextView) convertView.findViewById(R.id.text_playing);//是否正在播
        return holder;
    }

    public void fill(View view)
    {
        ViewHolder holder = (ViewHolder) view.getTag();
        // Trims a recycled container to at most SIZE children; if targets has more entries than
        // SIZE, the loop below still adds tiles past SIZE.
        while (holder.container.getChildCount() > SIZE)
        {
            holder.container.removeViewAt(SIZE - 1);
        }

        if (targets.size() > 0)
        {
            // Tile i sits at child position i, so the order of targets is the order on screen; a
            // mode other than 1 or 2 fills nothing.
            for (int i = 0; i < targets.size(); i++)
            {
                if (mode == 1)
                {
                    View programItem = fillCatchUpItem(holder.container, targets.get(i), i);
                    setLayoutParams(programItem);
                }
                if (mode == 2)
                {
                    View programItem = fillVODItem(holder.container, targets.get(i), i);
                    setLayoutParams(programItem);
                }
            }
        }

        // Leftover tiles from a longer recycled row become INVISIBLE rather than GONE, so they
        // keep taking space.
        if (holder.container.getChildCount() > targets.size())
        {
            for (int i = targets.size(); i < holder.container.getChildCount(); i++)
            {
                holder.container.getChildAt(i).setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Each inner list must hold at least one video, since its first entry supplies every text
     * field here.
     */
    public View fillCatchUpItem(LinearLayout parentView, final ArrayList<ProgrammeVideo> target, final int position)
    {
        View contentView;
        boolean isAdd = false;
        // Reuses the child at position when one exists, otherwise inflates a new tile.
        if (parentView.getChildCount() - 1 >= position)
        {
            contentView = parentView.getChildAt(position);
        } else
        {
            contentView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.part_programme_episode, null);
            isAdd = true;
        }

        contentView.setVisibility(View.VISIBLE);
        ItemViewHolder holder = initItemHolder(contentView);

        fillCommonVideoData(contentView, holder, target);

        // The weight-1, zero-width params are replaced by fill's later call to setLayoutParams
        // with a fixed width.
        if (isAdd)
        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight = 1f;
            parentView.addView(contentView, params);
        }

        holder.txt_expire_day.setVisibility(View.VISIBLE);
        if(showEpi){
            holder.txt_title.setText(target.get(0).getEpisodeNumberDisplay());
        }else {
            holder.txt_title.setText(target.get(0).title);
        }
        holder.txt_expire_day.setText(target.get(0).getRemain());
        holder.txt_expire_day.setCompoundDrawablesWithIntrinsicBounds(R.drawable.as_ic_video_time, 0, 0, 0);
        holder.txt_time.setText(Common.longToDuration(target.get(0).getVideoDuration()));

        // Cleared first so a recycled tile keeps no old description when showEpi is false.
        holder.txt_desc.setText("");
        if(showEpi){
            holder.txt_desc.setText(target.get(0).title);
        }

        return contentView;
    }

    /**
     * Same reuse and add steps as fillCatchUpItem, but VOD tiles carry no expiry and show duration
     * only when pooledStatus is set.
     */
    public View fillVODItem(LinearLayout parentView, final ArrayList<ProgrammeVideo> target, final int position)
    {
        View contentView;
        boolean isAdd = false;
        if (parentView.getChildCount() - 1 >= position)
        {
            contentView = parentView.getChildAt(position);
        } else
        {
            contentView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.part_programme_episode, null);
            isAdd = true;
        }

        contentView.setVisibility(View.VISIBLE);
        ItemViewHolder holder = initItemHolder(contentView);

        fillCommonVideoData(contentView, holder, target);

        if (isAdd)
        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight = 1f;
            parentView.addView(contentView, params);
        }

        if(showEpi){
            holder.txt_title.setText(target.get(0).getEpisodeNumberDisplay());
        }else {
            holder.txt_title.setText(target.get(0).title);
        }
        // Wipes the expiry text and icon a catch-up fill may have left on a recycled tile, since
        // both modes share one view type name.
        holder.txt_expire_day.setText("");
        holder.txt_expire_day.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Without pooledStatus, txt_time keeps whatever a recycled tile showed before.
        if(pooledStatus!=null){
            holder.txt_time.setText(Common.longToDuration(target.get(0).getVideoDuration()));
        }

        holder.txt_desc.setText("");
        if(showEpi){
            holder.txt_desc.setText(target.get(0).title);
        }

        return contentView;
    }

    public void fillCommonVideoData(View view, ItemViewHolder holder, final ArrayList<ProgrammeVideo> target)
    {
        // Clears the image and click listener, but leaves the playing marker from a recycled tile
        // unchanged.
        if (target.size() == 0 || target.get(0).resource_containers == null)
        {
            holder.img_episode.setImageDrawable(null);
            view.setOnClickListener(null);
            return;
        }

        try{
            // Walks untyped maps: resource_containers[0], its "videos"[0], "images"[0], "urls",
            // "ori" gives the image URL. A missing key or wrong type throws, is caught below and
            // skips the later steps, so the listener and playing marker stay as the view had them.
            final ArrayList<Map> videos = (ArrayList<Map>) target.get(0).resource_containers.get(0).get("videos");
            AppImageLoader.loadImg(((Map)((Map)(((ArrayList)videos.get(0).get("images")).get(0))).get("urls")).get("ori").toString(), holder.img_episode);
            // Reached only once the image URL was found; the unread marker is then hidden.
            holder.img_unread.setVisibility(View.GONE);

            view.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View v)
                {
                    Bundle bundle = new Bundle();
                    String action = "goEpisodeItem";//点开play
                    bundle.putString("action", action); //"goEpisodeItem"
                    bundle.putSerializable("target", target);
                    // The id is cast to Double and truncated, e.g. 12345.0 is sent as "12345".
                    bundle.putString("targetId", "" + ((Double) videos.get(0).get("id")).intValue());
                    bundle.putString("episodeId", target.get(0).episode_id + "");
                    event.onRowBtnClick(v, ProgrammeEpisodeRow.this, bundle);
                }
            });

            checkSelected(holder, target);
        }catch (Exception ex){ ex.printStackTrace(); }
    }

    public void setLayoutParams(View contentView)
    {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Example: maxWidth 1080 px, PAD 24 px, SIZE 2 gives (1080 - 24) / 2 = 528 px per tile;
        // integer division drops any remainder.
        lp.width = (maxWidth - PAD) / SIZE;
        contentView.setLayoutParams(lp);
    }

    /**
     * Acts only when a selection is set, matching on the first video's episode_id; without one,
     * the playing marker keeps the recycled tile's state.
     */
    public void checkSelected(ItemViewHolder holder, ArrayList<ProgrammeVideo> target)
    {
        if (selectedVideo != null)
        {
            if (target.get(0).episode_id == selectedVideo.get(0).episode_id)
            {
                holder.text_playing.setVisibility(View.VISIBLE);
            } else
            {
                holder.text_playing.setVisibility(View.GONE);
            }
        }
    }

    static class ItemViewHolder
    {
        public ImageView img_episode;
        public TextView txt_title;
        public TextView txt_time;
        public TextView txt_desc;
        public TextView txt_expire_day;
        public ImageView img_unread;
        public TextView text_playing;
        public LinearLayout container;
    }

    static class ViewHolder
    {
        public LinearLayout container;
    }

}
