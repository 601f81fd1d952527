/*
 * Renders one row of photo thumbnails from the maps in targets, laid out as equal-weight slots in
 * a LinearLayout container. getView inflates the row once, sizes the container height from the
 * slot count and caches a ViewHolder. fill then reuses or inflates one PhotoItem per slot, binds a
 * thumbnail and click listener for each target, and hides the remaining slots. Clicks reach the
 * ListEvent as a Bundle with action "goGallery" and the photo URL.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.util.AppImageLoader;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.Map;

public class ProgrammeGalleryRow implements ListRow, ListRow.ListRowContext
{
    static int SEP = App.dpToPx(16);

    public ArrayList<Map> targets;
    int curPos;

    ListEvent event;
    Context ctx;

    public ProgrammeGalleryRow(Context ctx, ArrayList<Map> targets, ListEvent event)
    {
        this.targets = targets;
        this.event = event;
        this.ctx = ctx;
    }

    /**
     * Slots per row: 6 on a portrait tablet, 8 on a landscape tablet, 3 on a phone.
     */
    public int getPhotoNumRow()
    {
        return App.isTablet ? (App.me.isPortrait() ? 6 : 8) : 3;
    }

    @Override public String getViewTypeName()
    {
        return getClass().getSimpleName();
    }

    @Override public View getView(Context context, View convertView)
    {
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_programme_gallery_row, null);
            // Width leaves 8dp per slot and height adds 8dp, e.g. a 1080 px screen, 8dp = 24 px
            // and 3 slots give (1080 - 72) / 3 = 336 px wide and 360 px tall. This runs only at
            // inflation, so a recycled view keeps its first height.
            int width = (App.screenWidth() - App.dpToPx(8) * getPhotoNumRow()) / getPhotoNumRow();
            int height = width + App.dpToPx(8);
            ViewHolder holder = initHolder(convertView);
            holder.container = (LinearLayout) convertView.findViewById(R.id.container);
            holder.container.getLayoutParams().height = height;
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


    public void fill(View view)
    {
        ViewHolder holder = (ViewHolder) view.getTag();
        // Removes slots from the end until the count matches getPhotoNumRow, which is read afresh
        // and can drop when orientation changes.
        while (holder.container.getChildCount() > getPhotoNumRow()) {
            holder.container.removeViewAt(holder.container.getChildCount() - 1);
        }

        // Every slot is set visible first so one hidden on an earlier bind shows again when
        // targets is longer.
        for (int i = 0; i < getPhotoNumRow(); i++) {
            PhotoItem item = new PhotoItem(holder.container, i);
            item.root_view.setVisibility(View.VISIBLE);
            // Slots beyond targets are hidden, keeping their place, and lose their old listener
            // when the view is recycled.
            if (targets.size() > i)
                item.fillItem(targets.get(i));
            else {
                item.root_view.setVisibility(View.INVISIBLE);
                item.root_view.setOnClickListener(null);
            }
        }
    }

    private class PhotoItem
    {
        public LinearLayout root_view;
        ImageView img;

        /**
         * Reuses the child at position or inflates a new slot; weight-1 params are set in both
         * cases so all slots share the width equally.
         */
        private PhotoItem(LinearLayout main, int position)
        {
            boolean needAdd = false;
            if (main.getChildCount() - 1 >= position)
            {
                root_view = (LinearLayout) main.getChildAt(position);
            } else
            {
                root_view = (LinearLayout) LayoutInflater.from(main.getContext()).inflate(R.layout.part_programme_gallery, null);
                needAdd = true;
            }
            img = (ImageView)root_view.findViewById(R.id.img);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            root_view.setLayoutParams(layoutParams);
            if(needAdd)
                main.addView(root_view);
        }

        public void fillItem(final Map item)
        {
            // A non-String value under "200" throws a ClassCastException that is caught and
            // printed, leaving the slot's old image and listener.
            try {
                // The "200" URL both shows the thumbnail and names the photo in the click.
                String url = (String)item.get("200");
                AppImageLoader.loadImg(url, img);


                root_view.setOnClickListener(new View.OnClickListener()
                {
                    @Override public void onClick(View v)
                    {
                        // With no ListEvent the click does nothing.
                        if(event!=null){
                            Bundle bundle = new Bundle();
                            bundle.putString("action", "goGallery");
                            bundle.putSerializable("targetId", url);
                            event.onRowBtnClick(v, ProgrammeGalleryRow.this, bundle);
                        }
                    }
                });
            }catch (Exception ex){ ex.printStackTrace(); }
        }
    }

    static class ViewHolder
    {
        public LinearLayout container;
    }
}
