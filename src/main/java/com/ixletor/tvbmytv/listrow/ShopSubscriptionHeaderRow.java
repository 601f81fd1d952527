/*
 * Shows a header image for the subscription shop by loading a fixed remote image into the row's
 * ImageView. getView inflates the layout once per view and keeps the ImageView in a ViewHolder in
 * the tag; fill starts the load on each call.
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

public class ShopSubscriptionHeaderRow implements ListRow, ListRow.ListRowContext {

    ListEvent event;

    public ShopSubscriptionHeaderRow(Context context,  ListEvent listEvent) {
        this.event = listEvent;
    }

    @Override
    public String getViewTypeName() {
        return getClass().getSimpleName();
    }

    @Override
    public View getView(Context context, View view) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_shop_subscription_header, null);
            ViewHolder holder = new ViewHolder();
            holder.img = (ImageView) view.findViewById(R.id.img);
            view.setTag(holder);
        }
        fill(view);
        return view;
    }

    static class ViewHolder {

        ImageView img;
    }


    public void fill(View view) {

        final ViewHolder holder = (ViewHolder) view.getTag();

        // AppImageLoader is asked for the image on every bind, even when a recycled view already
        // shows the same image.
        AppImageLoader.loadImg("http://img.example/shop/header.jpg",holder.img);
    }

    @Override
    public View getView(View view) {
        return null;
    }
}
