/*
 * Shows one background poster image as a list row, using the list_landing_bg_poster layout and a
 * ViewHolder kept in the view's tag. getView inflates the layout only for a new view and then
 * calls fill, which loads the image into the holder's ImageView each time.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ixletor.tvbmytv.util.AppImageLoader;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

public class LandingBgPosterRow implements ListRow, ListRow.ListRowContext {

    String url;
    ListEvent event;
    Context ctx;

    /**
     * Keeps the context, listener and URL; fill does not read any of them.
     */
    public LandingBgPosterRow(Context ctx, String url, ListEvent event) {
        this.ctx = ctx;
        this.event = event;
        this.url = url;
    }

    @Override
    public String getViewTypeName() {
        return getClass().getSimpleName();
    }

    @Override
    public View getView(Context context, View convertView) {
        // A recycled view already has its holder in the tag, so only a new view is inflated and
        // given one.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_landing_bg_poster, null);
            ViewHolder holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(holder);
        }
        fill(convertView);
        return convertView;
    }

    @Override
    public View getView(View convertView) {
        return null;
    }


    public void fill(View view) {
        ViewHolder holder = (ViewHolder) view.getTag();

        // Every row loads this same fixed image address into img.
        AppImageLoader.loadImg("http://i2.hoopchina.com.cn/blogfile/201410/29/BbsImg141456745314189_676*900.jpg", holder.img);
    }


    static class ViewHolder {
        ImageView img;
    }
}
