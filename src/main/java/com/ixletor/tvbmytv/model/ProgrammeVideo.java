/*
 * Holds one episode's metadata as deserialized fields, including raw map lists from a server
 * response, and derives display text from them. The image, id and duration getters walk the nested
 * resource_containers structure (first container, its "videos" list, first video). They return ""
 * or 0 when any step of that path is missing or has the wrong type. getRemain builds on getExpired
 * to turn the expiry timestamp into a localized countdown of days or hours.
 */
package com.ixletor.tvbmytv.model;

import com.ixletor.tvbmytv.Common;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.util.UtilLang;
import com.cydara.vod.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class ProgrammeVideo implements Serializable{
    public long episode_id;
    public long episode_number;
    public String description;
    public String title;
    public String display_title_1;
    public String display_title_2;
    public String synopsis;
    public String synopsis_exad;
    public double duration;
    public int id;
    public String photoURL;
    public String thumbnailURL;
    public ArrayList<Map> images;
    public String episode;

    public String expire_at;
    public String online_date_time;
    public String language;

    public ArrayList<Map> resource_containers;
    public Map videos;
    public ArrayList<Map> video_infos;

    /**
     * Formats episode_number as yyyy/MM/dd when its decimal form has at least eight digits, e.g.
     * 20190315 gives "2019/03/15"; digits past the eighth are dropped, and shorter numbers such as
     * 12 come back unchanged as "12".
     */
    public String getEpisodeNumber(){
        String date = episode_number +"";
        if(date.length() >= 8){
            date = date.substring(0, 4) + "/" + date.substring(4, 6) + "/" + date.substring(6, 8);
        }
        return date;
    }

    /**
     * Uses the same date formatting as getEpisodeNumber, but numbers under eight digits go through
     * the TXT_Episode format string instead, so 12 becomes that resource text with 12 substituted.
     */
    public String getEpisodeNumberDisplay(){
        String date = episode_number +"";
        if(date.length() >= 8){
            date = date.substring(0, 4) + "/" + date.substring(4, 6) + "/" + date.substring(6, 8);
        }else{
            date = String.format(App.me.getString(R.string.TXT_Episode),episode_number);
        }
        return date;
    }

    /**
     * Follows resource_containers[0].videos[0].images[0].urls and returns the entry keyed by size.
     * A null, a missing index or a failed cast anywhere on that path is swallowed and yields "".
     */
    public String getImage(String size){
        String image = "";
        try {
            image = ((Map) ((Map) ((ArrayList) ((Map) ((ArrayList) resource_containers.get(0).get("videos")).get(0)).get("images")).get(0)).get("urls")).get(size).toString();
        }catch (Exception e){

        }
        return image;
    }

    /**
     * Returns the id of the first video in the first resource container, cut at the first dot, so
     * an id that arrived as 123.0 gives "123"; any failure gives "".
     */
    public String getVideoId(){
        String videoid = "";
        try {
            ArrayList array = (ArrayList)resource_containers.get(0).get("videos");
            ArrayList<Map> array2 = (ArrayList<Map>)((Map) array.get(0)).get("video_infos");
            videoid = ((Map) array.get(0)).get("id").toString();
            if(videoid.contains(".")){
                videoid = videoid.split("\\.")[0];
            }
        }catch (Exception e){
        }
        return videoid;
    }

    /**
     * Reads the first video's duration as seconds, truncates it to an int and scales it to
     * milliseconds, e.g. 95.7 gives 95000. It returns 0 when the value is absent or is not a
     * Double.
     */
    public long getVideoDuration(){
        long videoid = 0;
        try {
            ArrayList array = (ArrayList)resource_containers.get(0).get("videos");
            videoid = (long)(1000 * ((Double)((Map) array.get(0)).get("duration")).intValue());
        }catch (Exception e){
        }
        return videoid;
    }

    /**
     * Returns expire_at, or "" when it is null, so callers can test for emptiness without a null
     * check.
     */
    public String getExpired(){
        String date = "";
        try {
            if(expire_at != null) {
                date = expire_at;
            }
        }catch (Exception e){
        }
        return date;
    }

    //return the remaining time until expiry, in days or hours
    public String getRemain(){
        // With no expiry there is nothing to count down.
        if(getExpired().equalsIgnoreCase("")){
            return "";
        }

        String display = "";
        try {
            Date date1;
            // The expiry is parsed in the device's default time zone with this fixed pattern; a
            // string in any other shape throws ParseException and goes to the catch.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date1 = df.parse(getExpired());
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(date1);
            Calendar cal2 = Calendar.getInstance();
            // diff is the number of milliseconds from now until expiry; it is negative once the
            // expiry has passed.
            long diff = (cal1.getTimeInMillis() - cal2.getTimeInMillis());

            // display is used only by the final fallback return, which runs when a later step
            // throws.
            display = Common.longToDayRemain(diff);

            // Converts diff to hours and then to days as floats, e.g. 90000000 ms gives 25 hours
            // and about 1.04 days, so the day branch shows "1".
            float day = diff / 1000L;
            day = day / 60;
            day = day / 60;

            float hrs = day;
            day = day / 24;

            // A negative diff fails both tests, so an expiry that has already passed also shows
            // the less-than-one-hour text.
            if(day >= 1)
                return String.format(App.me.getString(R.string.TXT_SUB_Number_Day),Integer.toString((int)day));
            else if(hrs >= 1){
                // For English, any hour count above one gets a trailing "s"; other languages use
                // the resource string as it is.
                if (hrs > 1 && UtilLang.getCurLang().equals(Locale.ENGLISH))
                    return String.format(App.me.getString(R.string.TXT_SUB_Number_Hour_Short),Integer.toString((int)hrs)) + "s";
                else
                    return String.format(App.me.getString(R.string.TXT_SUB_Number_Hour_Short),Integer.toString((int)hrs));
            }else
                return String.format(App.me.getString(R.string.TXT_Less_Than) +" 1"+App.me.getString(R.string.TXT_Hour_Short));

        }catch (Exception e){
            e.printStackTrace();
        }

        // Reached only when parsing or formatting throws.
        return String.format(App.me.getString(R.string.TXT_SUB_Number_Day),display);
    }
}
