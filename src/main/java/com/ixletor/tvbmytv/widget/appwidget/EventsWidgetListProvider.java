/*
 * Supplies the rows of the widget's list, one per entry in AppWidget.channels, read fresh on each
 * getViewAt. If that list is empty when the factory is built, it sends LOAD; later UPDATE
 * broadcasts make the host call onDataSetChanged and rebuild the rows. Each row shows the
 * channel's current programme title, start time, banner and air-code icons. It also carries the
 * channel title and a fill-in intent for the HomeActivity click template. Banners come from the
 * images cache, which background downloads fill, so they appear on a later rebuild.
 */
package com.ixletor.tvbmytv.widget.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.ixletor.tvbmytv.model.LiveChannelEPG;
import com.ixletor.tvbmytv.util.ImageLoader;
import com.ixletor.tvbmytv.util.UtilLang;
import com.garmerel.androidbase.util.MD5;
import com.cydara.vod.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class EventsWidgetListProvider implements RemoteViewsService.RemoteViewsFactory {
    private Context _context = null;
    private int _appWidgetId;
    public EventsWidgetListProvider(Context context, Intent intent) {
        this._context = context;

        // Asks AppWidget to fetch channels only when none are loaded, so a second widget or a
        // rebuilt factory reuses the shared list.
        if(AppWidget.channels.size() == 0) {
            Intent _intent = new Intent(this._context, AppWidget.class);
            _intent.setAction(AppWidget.LOAD);
            this._context.sendBroadcast(_intent);
        }
        this._appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    @Override
    public void onCreate() {
    }

    private void refreshEntities(){
    }

    /**
     * Banner bitmaps keyed by URL; the map is synchronised because getViewAt reads entries while
     * finished downloads write them.
     */
    Map<String, Bitmap> images  = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    Bitmap mBitmap;

    /*
    Notice: Construct a single remote views item.
     */
    @Override
    public RemoteViews getViewAt(final int position) {
        RemoteViews remoteViews = null;
        // Past the end, as when channels shrinks between getCount and this call, the null loading
        // view lets the host use its default.
        if(position >= getCount())
            remoteViews =  getLoadingView();
        else {
            remoteViews = new RemoteViews(_context.getPackageName(),R.layout.list_widget_epg);
            if(AppWidget.channels.size() > position) {
                if(AppWidget.channels.get(position).curEPG != null) {
                    remoteViews.setTextViewText(R.id.txt_title, AppWidget.channels.get(position).curEPG.title_zh);
                    remoteViews.setTextViewText(R.id.txt_time, getDateTime(AppWidget.channels.get(position).curEPG));
                    // Clears the image first, so a row whose banner is still downloading shows
                    // none rather than a stale bitmap.
                    remoteViews.setImageViewBitmap(R.id.img_channel, null);
                    if (images.containsKey(AppWidget.channels.get(position).banner))
                        remoteViews.setImageViewBitmap(R.id.img_channel, images.get(AppWidget.channels.get(position).banner));
                    else {
                        // The download only fills images; this row keeps no image until a later
                        // rebuild, such as the next minute's UPDATE, finds the cached bitmap.
                        new DownloadImageTask().execute(AppWidget.channels.get(position).banner, remoteViews, R.id.img_channel);
                    }
                    // Clears the icon container before adding icons, since the host may apply
                    // these actions to a view that already holds icons from an earlier refresh.
                    remoteViews.removeAllViews(R.id.layout_icons);
                    if(AppWidget.channels.get(position).curEPG != null) {
                        ArrayList<Integer> icons = AppWidget.channels.get(position).curEPG.getAirCodeIcons(false);
                        if(icons != null) {
                            for (int icon : icons) {
                                RemoteViews icon_view = new RemoteViews(_context.getPackageName(), R.layout.list_icon);
                                icon_view.setImageViewResource(R.id.img_icon, icon);
                                remoteViews.addView(R.id.layout_icons, icon_view);
                            }
                        }
                    }
                }
                // The channel title is set even when no current programme was found.
                remoteViews.setTextViewText(R.id.txt_channel, AppWidget.channels.get(position).title.getTitle());

                Bundle extras = new Bundle();
                Intent fillInIntent = new Intent();
                extras.putInt("mode",2);
                fillInIntent.putExtra("targetId",AppWidget.channels.get(position).getChannelString());
                fillInIntent.putExtras(extras);
                // The host merges this intent into the HomeActivity template set in AppWidget,
                // adding targetId and mode 2 to the launch.
                remoteViews.setOnClickFillInIntent(R.id.layout_main, fillInIntent);
            }
        }
        return remoteViews;
    }

    String getDateTime(LiveChannelEPG liveChannelEPG){
        if(liveChannelEPG == null)
            return "";
        // HH is a 24-hour field, so the am/pm marker repeats what the hour shows, as in 21:30 PM;
        // the timestamp is in seconds and is scaled to milliseconds.
        DateFormat dateFormatter = new SimpleDateFormat("HH:mm a", UtilLang.getCurLang());
        Date netDate = (new Date(Long.parseLong(liveChannelEPG.start_timestamp) * 1000));
        return dateFormatter.format(netDate);
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Every row uses the list_widget_epg layout.
        return 1;
    }

    @Override
    public int getCount() {
       return AppWidget.channels.size();
    }

    @Override
    public long getItemId(int position) {
        // Row ids are list positions.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onDataSetChanged() {
        // Does no work here; getViewAt rebuilds rows straight from AppWidget.channels.
        refreshEntities();
    }

    class DownloadImageTask extends AsyncTask<Object, Void, Bitmap> {
        RemoteViews column;

        String url;
        int position;
        @Override
        protected Bitmap doInBackground(Object... urls) {
            // The arguments are the banner URL, the row's RemoteViews and a view id, in that
            // order; the id is held in the position field.
            url = (String) urls[0];
            column = (RemoteViews)urls[1];
            position = (Integer)urls[2];
            Bitmap bitmap = null;
            try {

                // The cached file is named by the MD5 hash of the URL.
                String filename = MD5.getMD5(url);
                ImageLoader.downloadImageToSD(url, filename);
                bitmap = ImageLoader.getImageFromSD(url, filename, ImageLoader.ImgSizeType.THUMB, 1000);
            } catch (Exception e) {
                // On failure the bitmap stays null and nothing is cached, so the next rebuild
                // starts another download.
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
            if (result == null) {
                System.out.println("Bitmap is null!");
            } else {
                // Caches by URL, which matches the banner key that getViewAt looks up.
                images.put(url,result);
            }
        }
    }

    @Override
    public void onDestroy() {
    }

}
