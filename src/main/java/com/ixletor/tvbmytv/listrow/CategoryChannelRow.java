/*
 * Lays out all of a list's channels side by side in one horizontal container. Each channel shows
 * an image and its name, and a tap reports "goCategory" with the Channel. getView inflates the row
 * once and sets the container height from a column count. fill then clears the container and, for
 * each target, calls fillChannelItemView to inflate and add an item, and setLayoutParams to set
 * that item's width.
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

import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.model.Channel;
import com.ixletor.tvbmytv.util.AppImageLoader;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;

public class CategoryChannelRow implements ListRow, ListRow.ListRowContext {

    static int SEP = App.dpToPx(16);
    int PAD = App.dpToPx(8);

    public ArrayList<Channel> targets;
    ListEvent event;
    Context context;
    int curPos;

    public CategoryChannelRow(Context ctx, ArrayList<Channel> target, ListEvent event) {
        this.targets = target;
        this.event = event;
        this.context = ctx;
    }

    static class ViewHolder {
        LinearLayout container;
    }

    @Override
    public String getViewTypeName() {
        return getClass().getSimpleName();
    }

    @Override
    public View getView(Context c, View view) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(c).inflate(R.layout.list_channel_group, null);
            holder = new ViewHolder();
            holder.container = (LinearLayout) view.findViewById(R.id.container);

            int count;
            // Tablet portrait uses 3 columns, tablet landscape 4, and a phone 2.
            count = App.isTablet ? (App.me.isPortrait() ? 3 : 4) : 2;

            int itemWidth = (App.screenWidth() - PAD * 3) / count;

            // The height keeps a 575:323 image ratio plus room below for the name. For example,
            // with a 1080px screen, a 24px PAD and 2 columns, itemWidth is 504 and the image part
            // is 504/575*323 = 283, to which App.dpToPx(8) and App.dpToPx(24) are added.
            view.findViewById(R.id.container).getLayoutParams().height = (int) ((float) itemWidth / 575.0f * 323.0f) + App.dpToPx(8) + App.dpToPx(24);

            view.setTag(holder);
        }

        fill(view);
        return view;
    }

    @Override
    public View getView(View view) {
        return null;
    }

    public void fill(View v) {

        ViewHolder holder = (ViewHolder) v.getTag();

        holder.container.removeAllViews();

        // An empty target list leaves the container empty, at the height set in getView.
        if (targets.size() > 0) {
            for (int i = 0; i < targets.size(); i++) {
                View itemView = fillChannelItemView(holder.container, targets.get(i));
                setLayoutParams(itemView);
            }
        }
    }

    public View fillChannelItemView(LinearLayout lContainer, final Channel mpm) {
        // Items are inflated with the Context given to the constructor, not the one passed to
        // getView.
        View v = LayoutInflater.from(context).inflate(R.layout.list_channel, null);

        ImageView img = (ImageView) v.findViewById(R.id.img);
        AppImageLoader.loadImg(mpm.image, img);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putSerializable("target", mpm);
                b.putString("action", "goCategory");
                event.onRowBtnClick(v, CategoryChannelRow.this, b);
            }
        });

        TextView txt = (TextView) v.findViewById(R.id.txt);
        txt.setText(mpm.getName());

        lContainer.addView(v);

        return v;
    }

    public void setLayoutParams(View v) {

        int count;
        count = App.isTablet ? (App.me.isPortrait() ? 3 : 4) : 2;

        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Every item gets this width however many targets there are. For example, with a 1080px
        // screen, a 24px PAD and 2 columns, each item is 528px wide, while the height in getView
        // was derived from 504.
        llp.width = (App.screenWidth() - PAD) / count;
        v.setLayoutParams(llp);
    }
}
