/*
 * Supplies the landing background poster list with an endless run of image views, cycling through
 * a list of image URLs. getCount reports Integer.MAX_VALUE and getView maps each position onto the
 * list with position modulo the list size. Poster height is set once when a view is inflated, from
 * the screen width and the number of posters across, and setData swaps the URL list and refreshes
 * the list.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.util.AppImageLoader;
import com.cydara.vod.R;

import java.util.ArrayList;

public class LandingBgPosterAdapter extends BaseAdapter {
    Context ctx;
    private static LayoutInflater mInflater;
    ArrayList<String> urls = new ArrayList<>();

    public LandingBgPosterAdapter(Context ctx, ArrayList<String> _urls) {
        this.mInflater = LayoutInflater.from(ctx);
        this.ctx = ctx;
        urls = _urls;
    }

    public void setData(ArrayList<String> _urls) {
        this.urls = _urls;
        this.notifyDataSetChanged();
    }

    // Effectively endless; positions wrap around the url list
    @Override
    public int getCount() {
        // With this count the list never reaches an end, and positions wrap to the URL list in
        // getView.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        Log.e("getItem", "" + "position % urls.size() " + position % urls.size());

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {

            LayoutInflater.from(ctx).inflate(R.layout.list_landing_bg_poster, null);
            convertView = mInflater.inflate(R.layout.list_landing_bg_poster, null);
            // Posters take a third of the screen width, or a sixth on a tablet in landscape.
            int size = 3;
            if(App.isTablet && !App.me.isPortrait()){
                size = 6;
            }
            // The int screen width is divided first, then scaled by 900/676; for example 1080 / 3
            // = 360 and 360 * 900 / 676 gives about 479.29, stored as 479.
            convertView.findViewById(R.id.layout_content).getLayoutParams().height = (int) (App.screenWidth() / size * 900f/676);
            holder = new ViewHolder();

            holder.img = (ImageView) convertView.findViewById(R.id.img);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With no URLs, nothing is loaded, which also avoids taking a modulo by zero.
        if(urls.size() != 0){
            // Position 7 with 3 URLs shows the URL at index 1.
            fill(convertView, position % urls.size());
        }
        return convertView;
    }

    /**
     * Expects a position already reduced to the range of urls.
     */
    public void fill(View v, int position) {
        ViewHolder holder = (ViewHolder) v.getTag();
        String url = urls.get(position);

        AppImageLoader.loadImg(url, holder.img);
    }

    static class ViewHolder {
        ImageView img;
    }


}
