/*
 * Drives a home-screen widget that lists live channels with the programme now airing on each. A
 * LOAD broadcast fetches the channel list into the static channels list, then requests each
 * channel's programme guide. Each guide reply picks the current programme and sends an UPDATE
 * broadcast, which tells every recorded widget id that its list data changed, so
 * EventsWidgetListProvider rebuilds the rows from channels. After the first refresh, a timer held
 * by the instance repeats that pick for all channels each minute. Widget ids enter widgetId only
 * through onUpdate, so UPDATE reaches only widgets that have been through it.
 */
package com.ixletor.tvbmytv.widget.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixletor.tvbmytv.activity.HomeActivity;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.app.ServerLink;
import com.ixletor.tvbmytv.model.LiveChannel;
import com.ixletor.tvbmytv.model.LiveChannelEPG;
import com.ixletor.tvbmytv.network.TVBServerTaskListener;
import com.garmerel.androidbase.util.Common;
import com.garmerel.androidbase.util.network.ServerTaskManager;
import com.cydara.vod.R;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AppWidget extends AppWidgetProvider {

    /**
     * Shared with EventsWidgetListProvider, which reads it for the row count and row content;
     * loadChannel replaces the whole list on success rather than adding to it.
     */
    public static ArrayList<LiveChannel> channels = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        // UPDATE and LOAD are plain action strings sent by this class and by the list provider;
        // they are handled here before super.onReceive, which dispatches the standard widget
        // broadcasts to onUpdate and onDeleted.
        if(UPDATE.equals(intent.getAction())){
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // Copies the recorded ids into an array; with none recorded the array is empty and no
            // widget is told to reload.
            int[] widgetArray = new int[widgetId.size()];
            for(int i = 0; i < widgetId.size(); i++)
                widgetArray[i] = widgetId.get(i);

            // Makes each widget's list call onDataSetChanged and then getViewAt again, so rows
            // pick up the latest curEPG values and any banners cached since the last rebuild.
            manager.notifyAppWidgetViewDataChanged(widgetArray, R.id.list);
        }
        if(LOAD.equals(intent.getAction())){
            loadChannel();
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Sets up every widget id the system passes, one at a time.
        final int IDs = appWidgetIds.length;

        for (int i = 0; i < IDs; i++) {
            int appWidgetId = appWidgetIds[i];
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    /**
     * Action names matched in onReceive; EventsWidgetListProvider sends LOAD and refreshEntities
     * sends UPDATE.
     */
    static String UPDATE = "UPDATE";
    static String LOAD = "LOAD";
    /**
     * Widget ids are filled by updateAppWidget; the list is static because each broadcast may
     * reach a new instance of this provider.
     */
    static ArrayList<Integer> widgetId = new ArrayList<>();
    /**
     * Fills the widget's list from EventWidgetService, whose rows complete the click template
     * that opens the home screen, and records the id so that UPDATE broadcasts reach this widget.
     * The contains check keeps each id once.
     */
    private void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        try{
            RemoteViews views = new RemoteViews(context.getPackageName(),R.layout.widget_app);
            views.setRemoteAdapter(R.id.list, new Intent(context, EventWidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
            views.setPendingIntentTemplate(R.id.list, PendingIntent.getActivity(context, 0, new Intent(context, HomeActivity.class),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
            appWidgetManager.updateAppWidget(appWidgetId, views);
            if(!widgetId.contains(appWidgetId))
                widgetId.add(appWidgetId);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    String getNowTitle(){
        Calendar now = Calendar.getInstance();
        // getWeekdays is indexed from 1 like Calendar.DAY_OF_WEEK, and getMonths from 0 like
        // Calendar.MONTH, so both values index directly; in an English locale the result reads
        // like "22nd March,Friday".
        String dayOfWeek = DateFormatSymbols.getInstance().getWeekdays()[now.get(Calendar.DAY_OF_WEEK)];
        String month = DateFormatSymbols.getInstance().getMonths()[now.get(Calendar.MONTH)];
        int date = now.get(Calendar.DAY_OF_MONTH);
        return (date + getDayOfMonthSuffix(date)) + " " + month + "," + dayOfWeek;
    }

    String getDayOfMonthSuffix(final int n) {
        String suffix = "th";
        // 11, 12 and 13 keep "th" even though they end in 1 to 3; otherwise the last digit
        // decides, so 1 gives "st", 22 gives "nd", 3 gives "rd" and 30 stays "th".
        if (!(n >= 11 && n <= 13)) {
            switch(n % 10) {
                case 1:
                    suffix = "st";
                    break;
                case 2:
                    suffix = "nd";
                    break;
                case 3:
                    suffix = "rd";
                    break;
            }
        }
        return suffix;
    }

    /**
     * Created once per instance by loop; while it is non-null, later loop calls do nothing.
     */
    Timer timer;
    public void loadChannel(){
        ServerTaskManager stm = new ServerTaskManager();
        HashMap<String, String> params = new HashMap<String, String>();
        stm.startTask(ServerLink.GET_EPG_CHANNEL, params, new TVBServerTaskListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(final String result) {
                // Re-serialises the content entry of the listener's json and reads it back as a
                // typed channel list.
                String objsJson = new Gson().toJson(json.get("content"));
                channels = new Gson().fromJson(objsJson, new TypeToken<ArrayList<LiveChannel>>() {}.getType());
                Common.e("[Widget] loadChannel "  + channels.size());
                // Starts one guide request per channel for today; each reply arrives separately
                // and calls bindInfo for that channel.
                for(final LiveChannel channel : channels){
                    getEpg(channel, 0);
                }
                // Broadcasts right away so the list shows channel names before any guide has
                // arrived, and starts the minute timer.
                refreshEntities();
            }

            @Override
            public void onError(String result, String code, String description) {

            }
        });
    }

    void getEpg(final LiveChannel liveChannel, int dayshift) {
        ServerTaskManager stm = new ServerTaskManager();
        HashMap<String, String> params = App.me.serverParams();
        // Only these four channel codes map to a server code; any other channel leaves params
        // without a channel key, no request is sent, and its epgs are not set here.
        if (liveChannel.ad.channel.equalsIgnoreCase("jade"))
            params.put("channel", "J");
        if (liveChannel.ad.channel.equalsIgnoreCase("hdj"))
            params.put("channel", "A");
        if (liveChannel.ad.channel.equalsIgnoreCase("j2"))
            params.put("channel", "B");
        if (liveChannel.ad.channel.equalsIgnoreCase("inews"))
            params.put("channel", "C");

        if (params.containsKey("channel")) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, dayshift);
            // st is the current time shifted by dayshift days, in seconds; dayshift 0 gives the
            // time of the call, and 1 gives the same time tomorrow.
            long st = calendar.getTimeInMillis() / 1000;
            params.put("st", st + "");
            params.put("format", "json");
            stm.startTask(ServerLink.GET_EPG, params, new TVBServerTaskListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String result) {
                    try {
                        // Drills from the channel object to its programme array by round-tripping
                        // through Gson, since the intermediate map is untyped.
                        String objJson = new Gson().toJson(json.get("channel"));
                        Map objJsonObj = new Gson().fromJson(objJson, HashMap.class);
                        objJson = new Gson().toJson(objJsonObj.get("programme"));
                        liveChannel.epgs = new Gson().fromJson(objJson, new TypeToken<ArrayList<LiveChannelEPG>>() {
                        }.getType());
                        // Stamps each programme with its channel's code.
                        for (LiveChannelEPG epg : liveChannel.epgs) {
                            epg.channel_code = liveChannel.ad.channel;
                        }
                        // Chooses the on-air programme now that epgs is filled.
                        bindInfo(liveChannel);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onError(String result, String code, String description) {

                }
            });
        }
    }

    void bindInfo(final LiveChannel liveChannel){
        liveChannel.curEPG = null;
        // Pairs each programme with the next one and passes the next start, converted from seconds
        // to milliseconds, as the end; the last programme has no successor, so it is never chosen.
        for(LiveChannelEPG epg : liveChannel.epgs){
            if(liveChannel.epgs.size() > liveChannel.epgs.indexOf(epg) + 1){
                LiveChannelEPG nextEPG = liveChannel.epgs.get(liveChannel.epgs.indexOf(epg) + 1);
                if(epg.isOnAir(Long.parseLong(nextEPG.start_timestamp) * 1000)) {
                    liveChannel.curEPG = epg;
                    break;
                }
            }
        }

        //no programme on air: reload the EPG
        if(liveChannel.curEPG == null) {
            // Posts the re-fetch to the main looper, so a call made from the timer thread still
            // starts the request there; the reply comes back through getEpg into bindInfo again.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    getEpg(liveChannel, 0);
                }
            });
        }else{
            // Only a channel that found its current programme triggers an immediate refresh.
            refreshEntities();
        }
    }

    private void refreshEntities(){
        // Sends UPDATE to this provider class, so onReceive on the receiving instance notifies
        // every recorded widget.
        Intent intent = new Intent(App.me, AppWidget.class);
        intent.setAction(AppWidget.UPDATE);
        App.me.sendBroadcast(intent);
        // The first call schedules the timer; later calls, including those from the timer itself,
        // find it set and return.
        loop();
    }

    public void loop(){
        if(timer == null) {
            timer = new Timer();
            // Delay 0 and a period of 60,000 ms: the first tick runs at once, then one runs each
            // minute, rebinding every channel and broadcasting UPDATE.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    for (final LiveChannel channel : channels) {
                        bindInfo(channel);
                    }

                    refreshEntities();
                }
            }, 0, 1000 * 60);
        }
    }
}
