/*
 * Keeps programme-guide data for live channels and fills list rows with the previous, current and
 * next programme. getEPGs first tries guide lists cached in preferences; otherwise it fetches
 * yesterday, today and tomorrow one after another from the server and saves the result after the
 * last day. Loaded channels collect in liveChannels. updateChannel matches a row's channel against
 * that list, refreshes the row through checkIsEPGChanged and reports changes through the callback.
 * checkChannel re-notifies the list adapter every PERIOD seconds until release is called.
 */
package com.ixletor.tvbmytv.widget;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.app.ServerLink;
import com.ixletor.tvbmytv.listrow.LiveRow;
import com.ixletor.tvbmytv.model.LiveChannel;
import com.ixletor.tvbmytv.model.LiveChannelEPG;
import com.ixletor.tvbmytv.network.TVBServerTaskListener;
import com.ixletor.tvbmytv.util.UtilLang;
import com.garmerel.androidbase.util.network.ServerTaskManager;
import com.garmerel.androidbase.widget.list.ListRowAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ChannelManager {
    ServerTaskManager stm;
    /**
     * Channels whose guide came from cache or server; updateChannel searches it by channel code.
     */
    public ArrayList<LiveChannel> liveChannels = new ArrayList<LiveChannel>();
    ChannelManagerCallback callback;

    public interface ChannelManagerCallback {
        public void onEPGUpdated();
    }

    /**
     * Starts the periodic refresh at once, since isLoop begins true.
     */
    public ChannelManager(ServerTaskManager stm, ListRowAdapter listAdapter,ChannelManagerCallback callback) {
        this.stm = stm;
        this.callback=callback;
        checkChannel(listAdapter);

    }

    public void addChannel(LiveChannel liveChannel,ListRowAdapter listAdapter) {

        // Starting at -1 sets off the day chain -1, 0, 1 when the cache can't be used.
        getEPGs(liveChannel,listAdapter,-1);

    }

    public void getEPGs(final LiveChannel liveChannel,final ListRowAdapter listAdapter,final int dayshift){

        final HashMap<String, String> params = App.me.serverParams();
        // Only these four codes, compared ignoring case, are mapped to a server channel letter.
        // For any other code no channel key is added here, and unless serverParams already
        // supplied one, nothing is loaded.
        if (liveChannel.ad.channel.equalsIgnoreCase("jade")) {
            params.put("channel", "J");
        }
        if (liveChannel.ad.channel.equalsIgnoreCase("hdj")) {
            params.put("channel", "A");
        }
        if (liveChannel.ad.channel.equalsIgnoreCase("j2")) {
            params.put("channel", "B");
        }
        if (liveChannel.ad.channel.equalsIgnoreCase("inews")) {
            params.put("channel", "C");
        }


        if (params.containsKey("channel")) {
            // A usable cache fills the channel and refreshes the list without any request.
            if(loadEPG(liveChannel,params.get("channel"))) {

                if (!liveChannels.contains(liveChannel))
                    liveChannels.add(liveChannel);
                listAdapter.notifyDataSetChanged();
            }else {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, dayshift);
                // Request start in Unix seconds, the current moment moved by dayshift days;
                // dayshift -1 means the same clock time yesterday.
                long st = calendar.getTimeInMillis() / 1000;

                params.put("st", "" + st);
                params.put("format", "json");

                stm.startTask(ServerLink.GET_EPG, params, new TVBServerTaskListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String result) {
                        // Re-serialises the response's channel entry to JSON and parses it as a
                        // map, then does the same with its programme list to get typed
                        // LiveChannelEPG objects.
                        try {
                            // channel
                            String programmeJson = new Gson().toJson(json.get("channel"));
                            Map programmeObjJson = new Gson().fromJson(programmeJson, HashMap.class);
                            // programme
                            String objJson = new Gson().toJson(programmeObjJson.get("programme"));
                            ArrayList<LiveChannelEPG> epgs = new Gson().fromJson(objJson, new TypeToken<ArrayList<LiveChannelEPG>>() {
                            }.getType());
                            // Each day's entries are appended, so after the whole chain epgs holds
                            // yesterday, today and tomorrow in request order; todayEpgs is
                            // replaced only by a non-empty day-0 result.
                            liveChannel.epgs.addAll(epgs);
                            if(epgs!=null && dayshift==0 && epgs.size()>0){
                                liveChannel.todayEpgs.clear();
                                liveChannel.todayEpgs.addAll(epgs);
                            }
                            if (!liveChannels.contains(liveChannel))
                                liveChannels.add(liveChannel);

                            // Only the last day of the chain saves both lists to preferences and
                            // refreshes the list.
                            if(dayshift==1){
                                saveEPG(liveChannel,params.get("channel"));
                                listAdapter.notifyDataSetChanged();
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Because the next day is requested after the catch, a failed parse still
                        // moves the chain on; onError does nothing, so a failed request ends it.
                        if(dayshift==-1)
                            getEPGs(liveChannel,listAdapter,0);
                        if(dayshift==0)
                            getEPGs(liveChannel,listAdapter,1);


                    }

                    @Override
                    public void onError(String result, String code, String msg) {

                    }
                });
            }
        }
    }

    /**
     * Stores both lists as JSON under keys built from the channel letter, the today list with a
     * _today suffix; loadEPG reads these back.
     */
    void saveEPG(LiveChannel liveChannel,String channel){
        String jsonObj = (new Gson()).toJson(liveChannel.epgs);

        App.me.savePref("channel_"+channel, jsonObj);

        jsonObj = (new Gson()).toJson(liveChannel.todayEpgs);

        App.me.savePref("channel_"+channel+"_today", jsonObj);
    }
    /**
     * The cache counts only when both stored lists are non-empty and today's list has one
     * programme that started before now and one that starts after now. For example, if today's
     * list covers 06:00 to 23:00 and it is 14:00, both flags are set and the stored lists replace
     * the channel's. At 23:30 nothing lies ahead, so it returns false and getEPGs goes to the
     * server.
     */
    boolean loadEPG(LiveChannel channelObj,String channel){

        String objJsonToday = App.me.getPref("channel_"+channel+"_today");
        String objJson = App.me.getPref("channel_"+channel);

        if(objJson!=null && !objJson.isEmpty()) {
            if (objJsonToday != null && !objJsonToday.isEmpty()) {
                ArrayList<LiveChannelEPG> epgs = new Gson().fromJson(objJson, new TypeToken<ArrayList<LiveChannelEPG>>(){}.getType());

                ArrayList<LiveChannelEPG> todayEpgs = new Gson().fromJson(objJsonToday, new TypeToken<ArrayList<LiveChannelEPG>>() {
                }.getType());

                boolean hasBefore=false;
                boolean hasAfter=false;
                for(int i=0;i<todayEpgs.size();i++) {

                    Calendar epgCalendar = Calendar.getInstance();
                    Calendar curCalendar = Calendar.getInstance();

                    LiveChannelEPG epg = todayEpgs.get(i);
                    epgCalendar.setTimeInMillis(Long.parseLong(epg.start_timestamp)*1000);
                    if(curCalendar.after(epgCalendar)){
                        hasBefore = true;;
                    }

                    if(curCalendar.before(epgCalendar)){
                        hasAfter = true;;
                    }

                    if(hasBefore && hasAfter)
                        break;

                }

                if(epgs!=null && hasBefore && hasAfter ) {
                    channelObj.epgs.clear();
                    channelObj.epgs.addAll(epgs);
                    channelObj.todayEpgs.clear();
                    channelObj.todayEpgs.addAll(todayEpgs);
                    return true;
                }
            }
        }
        return false;
    }

    public void updateChannel(LiveChannel curChannel, LiveRow.ItemViewHolder holder) {

        // Takes the first loaded channel whose code matches curChannel's, ignoring case.
        LiveChannel selectedLiveChannel = null;
        String channelCode = curChannel.ad.channel;

        for (LiveChannel liveChannel : liveChannels) {
            if (liveChannel.ad.channel.equalsIgnoreCase(channelCode)) {
                selectedLiveChannel = liveChannel;
                break;
            }
        }

        // A row with no middle title yet, or a channel with no current programme, is reset to show
        // only the channel name with empty programme slots and no icons.
        if (holder.text_title_mid.getText().toString().equalsIgnoreCase("") || curChannel.curEPG == null) {
            holder.text_channel.setVisibility(View.VISIBLE);
            holder.text_channel.setText(curChannel.title.tc);
            holder.text_title_mid.setText("");
            holder.text_time_mid.setText("");

            holder.text_title_top.setText("");
            holder.text_time_top.setText("");
            holder.text_title_bot.setText("");
            holder.text_time_bot.setText("");
            holder.layout_icon.removeAllViews();
        }


        if (selectedLiveChannel != null) {
            if (checkIsEPGChanged(channelCode, holder, selectedLiveChannel)) {
                callback.onEPGUpdated();
            }
        }


    }

    /**
     * Keeps the stored current and next programmes while they still bracket now; otherwise it
     * rescans the guide. It then fills the row's middle and top slots and icons, and returns the
     * flag set during the rescan.
     */
    boolean checkIsEPGChanged(String channelCode, LiveRow.ItemViewHolder holder, LiveChannel selectedLiveChannel) {

        boolean changed = false;

        // prevent crash
        if (holder == null)
            return  false;

        Calendar curCalendar = Calendar.getInstance();
        Calendar epgCalendar = Calendar.getInstance();

        boolean before = false;
        ArrayList<LiveChannelEPG> epgs = new ArrayList<>();
        epgs.add(null);
        epgs.add(null);
        epgs.add(null);

        boolean useCacheEpg = false;

        if (selectedLiveChannel.curEPG != null && selectedLiveChannel.nextEPG != null) {

            Calendar curEPGCalendar = Calendar.getInstance();
            Calendar nextEPGCalendar = Calendar.getInstance();
            curEPGCalendar.setTimeInMillis(Long.parseLong(selectedLiveChannel.curEPG.start_timestamp) * 1000);
            nextEPGCalendar.setTimeInMillis(Long.parseLong(selectedLiveChannel.nextEPG.start_timestamp) * 1000);

            // When now lies strictly between the stored current and next start times, the stored
            // entries are kept and the scan is skipped, so changed stays false.
            if (curCalendar.after(curEPGCalendar) && curCalendar.before(nextEPGCalendar)) {
                useCacheEpg = true;
            }
        }

        if (!useCacheEpg) {


            // The loop stops at the first entry starting after now; before records whether any
            // earlier entry had already started.
            for (int i = 0; i < selectedLiveChannel.epgs.size(); i++) {

                LiveChannelEPG epg = selectedLiveChannel.epgs.get(i);

                epgCalendar.setTimeInMillis(Long.parseLong(epg.start_timestamp) * 1000);

                if (curCalendar.after(epgCalendar)) {
                    before = true;
                }

                if (curCalendar.before(epgCalendar)) {

                    if (before) {

                        // changed is set when there is no current programme yet, or its
                        // programme_id differs from that of this first upcoming entry.
                        if (selectedLiveChannel.curEPG == null) {
                            changed = true;
                        } else if (!selectedLiveChannel.curEPG.programme_id.equalsIgnoreCase(epg.programme_id))
                            changed = true;


                        // prev, cur and next are reassigned only when the first upcoming entry is
                        // at index 3 or later. With starts 18:00, 19:00, 20:00, 21:00 and now
                        // 20:30, i is 3, giving prev 19:00, cur 20:00, next 21:00.
                        if (i > 2) {
                            selectedLiveChannel.prevEPG = selectedLiveChannel.epgs.get(i - 2);
                            selectedLiveChannel.curEPG = selectedLiveChannel.epgs.get(i - 1);
                            selectedLiveChannel.nextEPG = epg;
                        }

                    }
                    break;
                }
            }
        }

        // A null current or previous programme throws here. The exception is swallowed, so the
        // rest of the row is left as it was.
        try {

                holder.text_channel.setVisibility(View.GONE);
                holder.text_title_mid.setText(selectedLiveChannel.curEPG.title_zh);
                holder.text_time_mid.setText(getDateTime(selectedLiveChannel.curEPG));
                holder.text_title_top.setText(selectedLiveChannel.prevEPG.title_zh);
                holder.text_time_top.setText(getDateTime(selectedLiveChannel.prevEPG));

                holder.layout_icon.removeAllViews();
                ArrayList<Integer> airCodeIcons = selectedLiveChannel.curEPG.getAirCodeIcons(true);
                if (airCodeIcons != null) {
                    for (final Integer icon : airCodeIcons) {
                        addEPGIcon(holder.layout_icon.getContext(), holder.layout_icon, icon);
                    }
                }


        } catch (NullPointerException e) {

        }


        return changed;
    }

    /**
     * Slides the three programme rows up by 40dp over one second, then snaps them back instantly
     * and writes the previous, current and next texts, so the row looks as if the guide scrolled
     * by one programme.
     */
    void animateEPG(final LiveRow.ItemViewHolder holder, final LiveChannel selectedLiveChannel) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(holder.layout_bot,"translationY",0,App.dpToPx(-40)),
                ObjectAnimator.ofFloat(holder.layout_mid, "translationY", 0, App.dpToPx(-40)),
                ObjectAnimator.ofFloat(holder.layout_top, "translationY", 0, App.dpToPx(-40))
        );
        set.setDuration(1000).start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

                AnimatorSet set = new AnimatorSet();
                set.playTogether(
                        ObjectAnimator.ofFloat(holder.layout_bot, "translationY", App.dpToPx(-40), 0),
                        ObjectAnimator.ofFloat(holder.layout_mid, "translationY", App.dpToPx(-40), 0),
                        ObjectAnimator.ofFloat(holder.layout_top, "translationY", App.dpToPx(-40), 0)
                );
                set.setDuration(0).start();
                try {
                    holder.text_channel.setVisibility(View.GONE);
                    holder.text_title_mid.setText(selectedLiveChannel.curEPG.title_zh);
                    holder.text_time_mid.setText(getDateTime(selectedLiveChannel.curEPG));
                    holder.text_title_top.setText(selectedLiveChannel.prevEPG.title_zh);
                    holder.text_time_top.setText(getDateTime(selectedLiveChannel.prevEPG));
                    holder.text_title_bot.setText(selectedLiveChannel.nextEPG.title_zh);
                    holder.text_time_bot.setText(getDateTime(selectedLiveChannel.nextEPG));
                }catch (Exception ex){

                }


            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Each call refreshes the adapter and, while isLoop is true, schedules the next call PERIOD
     * seconds later on a Handler tied to the calling thread's looper. release only clears the
     * flag, so the pending callback then neither notifies nor reschedules.
     */
    public void checkChannel(final ListRowAdapter listAdapter) {


        if (isLoop) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isLoop)
                        checkChannel(listAdapter);
                }
            }, PERIOD * 1000);
        }
        listAdapter.notifyDataSetChanged();
    }

     /**
      * Refresh interval in seconds.
      */
     static int PERIOD = 60;
     boolean isLoop = true;

    public void startLoop(final ListRowAdapter listAdapter) {
        isLoop = true;
        checkChannel(listAdapter);
    }

    public void release() {
        isLoop = false;
    }

    /**
     * Adds a 16dp square icon with 2dp margins on every side; a null parent is ignored.
     */
    void addEPGIcon(Context context, LinearLayout parent, int icon) {
        if (parent != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(App.dpToPx(16), App.dpToPx(16));
            params.setMargins(App.dpToPx(2), App.dpToPx(2), App.dpToPx(2), App.dpToPx(2));

            ImageView imageView = new ImageView(context);
            imageView.setImageResource(icon);

            parent.addView(imageView, params);
        }
    }

    /**
     * Formats the programme's start, given in Unix seconds, as a local time. English puts the
     * marker last, as in 8:30 PM, while other languages put the locale's marker first. A null
     * programme gives an empty string.
     */
    String getDateTime(LiveChannelEPG liveChannelEPG) {

        if (liveChannelEPG == null)
            return "";

        DateFormat sdf;
        if (UtilLang.getCurLang().equals(Locale.ENGLISH))
            sdf = new SimpleDateFormat("h:mm aa", UtilLang.getCurLang());
        else
            sdf = new SimpleDateFormat("aa h:mm", UtilLang.getCurLang());

        Date netDate = (new Date(Long.parseLong(liveChannelEPG.start_timestamp) * 1000));
        return sdf.format(netDate);
    }
}
