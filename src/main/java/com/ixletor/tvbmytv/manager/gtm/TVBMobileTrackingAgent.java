/*
 * Sends video-play tracking hits to a configured tracking URL and pushes timing events into the
 * Google Tag Manager data layer. customVideoStart records one tracking setup in a set of parallel
 * lists and loads heartbeat intervals from the Tag Manager container. customVideoPlay sends start
 * hits and starts a one-second tick that counts watch time, pushes heartbeat events and sends play
 * hits every ten seconds. Pause, stop and finish end the tick, and stop and finish also clear the
 * lists. A second, separate tick measures a custom duration, and all state is static and shared by
 * every instance.
 */
package com.ixletor.tvbmytv.manager.gtm;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.app.ContainerHolderSingleton;
import com.ixletor.tvbmytv.network.TVBServerTaskListener;
import com.garmerel.androidbase.util.Common;
import com.garmerel.androidbase.util.network.ServerTaskManager;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TVBMobileTrackingAgent {

    protected static Context context;
    protected static Container container;
    /**
     * Both handlers use the no-argument constructor, so they post to the looper of the thread that
     * first loads this class, and the tick runnables run on that thread.
     */
    static Handler handler = new Handler();
    static Handler handler2 = new Handler();

    public TVBMobileTrackingAgent(Context con){
        // Writes the static field, so the newest instance's context replaces any earlier one.
        this.context = con;
    }
    /**
     * Values are URL-encoded but keys are not. The domain string is used as given, so the first
     * pair follows it with no separator. A missing tvbTrackingDomain key or any null value throws
     * NullPointerException from toString.
     */
    public void customPVTag(Map<String, Object> map){
        // url is the tracking domain followed by the other entries as key=value pairs joined with "&"
        String domain = map.get("tvbTrackingDomain").toString();
        String tag = domain;

        int cnt = 0;
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (!entry.getKey().equals("tvbTrackingDomain")) {
                String tmpTag = entry.getKey().toString() + "=" + URLEncoder.encode(entry.getValue().toString());
                if (cnt == 0)
                    tag = tag + tmpTag;
                else
                    tag = tag + "&" + tmpTag;
                cnt++;
            }
        }
        doUrlRequest(tag);
    }


    /**
     * Parallel lists: index i of startType, playType, stopType, timeKey, timeMultiple and tag all
     * come from the i-th customVideoStart call since the last stop or finish.
     */
    protected static List<String> startType = new ArrayList<String>();
    protected static List<String> playType = new ArrayList<String>();
    protected static List<String> stopType = new ArrayList<String>();
    protected static List<String> tag = new ArrayList<String>();
    protected static List<String> timeKey = new ArrayList<String>();
    protected static List<Integer> timeMultiple = new ArrayList<Integer>();
    protected static List<Integer> interval = new ArrayList<Integer>();

    /**
     * timespend counts ticked seconds since the start. configTimespend counts seconds since the
     * last heartbeat or pause and is compared with interval.get(0).
     */
    protected static int timespend;
    protected static int configTimespend;
    protected static boolean startTimer = false;
    /**
     * The string "null" means no heartbeat intervals are set up; in that state pushDatalayer and
     * the heartbeat check both do nothing.
     */
    protected static String timerType;
    protected static int lastInterval;

    public void customVideoStart(Map<String, Object> map){
        Common.e("customVideoStart");
        timespend = 0;
        configTimespend = 0;
        interval.clear();
            // These calls append rather than replace, so starting twice without a stop or finish
            // makes play and finish send hits for both entries.
            startType.add(map.get("startType").toString());
        playType.add(map.get("playType").toString());
        stopType.add(map.get("stopType").toString());
        timeKey.add(map.get("timeKey").toString());
        timeMultiple.add(Integer.parseInt(map.get("timeMultiple").toString()));

        String domain = map.get("tvbTrackingDomain").toString();

        String tagTemp = domain;
        int cnt = 0;
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // The setup keys stay out of the URL. _ua and upid are not in this pattern, so they go
            // into both the URL and the data layer push.
            if (!entry.getKey().matches("^(tvbTrackingDomain|startType|playType|stopType|timeKey|heartbeatInterval|timeMultiple)$")) {
                String tmpSt = entry.getKey().toString() + "=" + URLEncoder.encode(entry.getValue().toString());
                if (cnt == 0)
                    tagTemp = tagTemp + tmpSt;
                else
                    tagTemp = tagTemp + "&" + tmpSt;
                cnt++;
            }
        }

        tag.add(tagTemp);

        DataLayer dl = TagManager.getInstance(App.curAct).getDataLayer();
        dl.push(DataLayer.mapOf("ua", map.get("_ua").toString(), "upid", map.get("upid").toString()));

        TagManager.getInstance(App.curAct).dispatch();

        timerType = "null";
        container = ContainerHolderSingleton.getContainerHolder().getContainer();
        String sec_interval = container.getString("sec_interval");
        String min_interval = container.getString("min_interval");

        // Each setting is a comma-separated list, and an empty string splits into one empty part
        // that is skipped. Seconds are added first, then minutes times 60, and the last value
        // added becomes lastInterval. Example: sec "10,30" and min "1,5" give [10, 30, 60, 300],
        // lastInterval 300 and timerType "min". A non-numeric entry throws NumberFormatException.
        if (sec_interval.split(",")[0].length() != 0) {

            for (int j = 0; j < sec_interval.split(",").length; j++) {
                interval.add(Integer.parseInt(sec_interval.split(",")[j].trim()));
            }
            lastInterval = interval.get(interval.size()-1);

            timerType = "sec";
        }

        if(min_interval.split(",")[0].length() != 0){
            for (int j = 0; j < min_interval.split(",").length; j++)
                interval.add(Integer.parseInt(min_interval.split(",")[j].trim()) * 60);

            lastInterval = interval.get(interval.size()-1);

            timerType = "min";
        }
    }

    public void customVideoPlay(){
        // timespend is 0 only before the first tick, so resuming after a pause sends no second
        // start hit. Here the time key always carries timeMultiple times 0.
        if(timespend == 0) {
            for (int i = 0; i < tag.size(); i++) {
                String tagUrl = tag.get(i);
                String type = startType.get(i);
                String key = timeKey.get(i);

                doUrlRequest(tagUrl + "&" + type + "&" + key + "=" + timeMultiple.get(i) * timespend);
            }
            pushDatalayer("sdkFuncCall", timespend, configTimespend);
        }

        if(startTimer == false) {
            startTimer = true;
            // Drops any tick still queued from before a pause, so only one tick chain runs.
            handler.removeCallbacksAndMessages(null);
            timer();
        }
    }

    public void customVideoPause(){
        startTimer = false;
        int tmpTimespend = timespend;
        int tmpConfigTimespend = configTimespend;
        // Shortens the pending heartbeat by the time already spent, so after resume the next
        // heartbeat lands on the original schedule. Nothing is shortened if no interval is set.
        if (!interval.isEmpty())
            interval.set(0, interval.get(0)-configTimespend);
        // Example: with a head interval of 30 and a pause after 12 seconds, the head becomes 18.
        // It is later removed, or reset to lastInterval if it is the only entry left.
        configTimespend = 0;
        pushDatalayer("sdkFuncCall", tmpTimespend, tmpConfigTimespend);

    }

    public void customVideoStop(){
        int tmpTimespend = timespend;
        int tmpConfigTimespend = configTimespend;
        timespend = 0;
        configTimespend = 0;
        // The event is pushed before timerType becomes "null", because pushDatalayer drops events
        // once it is "null". Unlike finish, stop sends no URL hits.
        pushDatalayer("sdkFuncCall", tmpTimespend, tmpConfigTimespend);
        timerType = "null";
        startTimer=false;
        clearArray();
    }

    /**
     * Sends stop hits carrying the elapsed time before the counters reset, then tears down the
     * same way as customVideoStop.
     */
    public void customVideoFinish(){
        for(int i = 0 ; i < tag.size() ; i++) {
            String tagUrl = tag.get(i);
            String type = stopType.get(i);
            String key = timeKey.get(i);

            doUrlRequest(tagUrl + "&" + type + "&" + key + "=" + timeMultiple.get(i) * timespend);
        }
        int tmpTimespend = timespend;
        int tmpConfigTimespend = configTimespend;
        timespend = 0;
        configTimespend = 0;
        pushDatalayer("sdkFuncCall", tmpTimespend, tmpConfigTimespend);
        timerType = "null";
        startTimer=false;
        clearArray();
    }

    /**
     * Sends no parameters or files, and the listener ignores every outcome.
     */
    private static void doUrlRequest(String tag){
        Common.e("doURLRequest "+ tag);
        ServerTaskManager s = new ServerTaskManager();
        HashMap<String, String> kv = new HashMap<String, String>();
        HashMap<String, String> files = new HashMap<String, String>();
        s.startTask(tag, kv, files, new TVBServerTaskListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(String result, String code, String msg) {

            }
        });
    }

    /**
     * Each run schedules the next one a second later while startTimer is true; clearing startTimer
     * ends the chain at its next run.
     */
    private static void timer() {
        if(startTimer){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(startTimer){
                        timespend++;
                        configTimespend++;

                        // The timerType guard also keeps interval.get(0) from running on an empty
                        // list, since timerType is set only when intervals were added. When
                        // configTimespend reaches the head, the head is removed if more remain,
                        // and a single head that a pause shortened is reset to lastInterval.
                        // Example: [10, 30] fires at 10 s, leaves [30], then fires every 30 s.
                        if(!timerType.equals("null"))
                            if (configTimespend == interval.get(0)) {
                                int tmpTimespend = timespend;
                                int tmpConfigTimespend = configTimespend;
                                configTimespend = 0;
                                pushDatalayer("sdkHeartBeat", tmpTimespend, tmpConfigTimespend);

                                if (interval.size() > 1)
                                    interval.remove(0);

                                if (interval.size() == 1 && interval.get(0) != lastInterval)
                                    interval.set(0, lastInterval);
                             }

                        // Play hits go out every ten ticked seconds, with the time key set to
                        // timeMultiple times total seconds.
                        if (timespend % 10 == 0) {
                            for (int i = 0; i < tag.size(); i++) {
                                String tagUrl = tag.get(i);
                                String type = playType.get(i);
                                String key = timeKey.get(i);


                                doUrlRequest(tagUrl + "&" + type + "&" + key + "=" + timeMultiple.get(i) * timespend);
                            }
                        }


                        timer();
                    }
            }
            }, 1000);
        }
    }

    protected static int timespend2;
    protected static int configTimespend2;
    protected static boolean startTimer2 = false;

    /**
     * The counters reset on every call, but a new tick chain starts only if none is running.
     */
    public void customTimerStart(){
        timespend2 = 0;
        configTimespend2 = 0;
        if(startTimer2 == false) {
            startTimer2 = true;
            handler2.removeCallbacksAndMessages(null);
            timer2();
        }
    }

    /**
     * Only stops counting; the values stay readable until the next start.
     */
    public void customTimerStop(){
        startTimer2 = false;
    }

    public String getCustomDuration(){
        return String.valueOf(timespend2);
    }

    public String getCustomFormatDuration(){
        return timeFormatted(timespend2);
    }

    /**
     * Returns the seconds since the previous call, or since the start, and resets that count.
     */
    public String getCustomInterval(){
        int tmp = configTimespend2;
        configTimespend2 = 0;
        return String.valueOf(tmp);
    }

    /**
     * Formats the current time with a SimpleDateFormat pattern in the default locale; an invalid
     * pattern throws IllegalArgumentException.
     */
    public String getCurrentTime(String timeFormat) {
        String time = new SimpleDateFormat(timeFormat).format(new Date());
        return time;
    }

    private static void timer2() {
        if (startTimer2) {
            handler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (startTimer2) {
                        timespend2++;
                        configTimespend2++;

                        timer2();
                    }
                }
            }, 1000);
        }
    }


    private static void pushDatalayer(String event, int duration, int interval){
        if(!timerType.equals("null")) {
            DataLayer dl = TagManager.getInstance(App.curAct).getDataLayer();
            dl.pushEvent(event, DataLayer.mapOf("interval", interval, "duration", duration, "formatDuration", timeFormatted(duration)));
            TagManager.getInstance(App.curAct).dispatch();
        }
    }

    /**
     * Hours do not wrap: 3725 gives 01:02:05 and 90000 gives 25:00:00.
     */
    private static String timeFormatted(int timespend){
        int second = timespend % 60;
        int minute = (timespend / 60) % 60;
        int hour = timespend / (60 * 60);

        return String.format("%02d:%02d:%02d",  hour, minute, second);
    }

    private static void clearArray(){
        startType.clear();
        playType.clear();
        stopType.clear();
        tag.clear();
        timeKey.clear();
        timeMultiple.clear();
        interval.clear();
    }
}
