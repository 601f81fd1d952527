/*
 * Serializable episode entry of an editorial group whose numeric fields may arrive as Double,
 * Long, String or other objects. Its getters turn these loose values into display text: remaining
 * time until video_end_time, a minutes duration, and an episode label. The label is built either
 * as a yyyy/MM/dd date or as a localized episode number. getEpisodeNameWithNum combines
 * getEpisodeNumberDisplay with video_title, which in turn rely on getEpisodeNo treating an empty
 * value as absent. Strings come from App.me resources, so the application object must already
 * exist before these getters run.
 */
package com.ixletor.tvbmytv.model;

import com.ixletor.tvbmytv.Common;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.util.UtilLang;
import com.cydara.vod.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EditorialGroupEpisodeItem implements Serializable {


    public String programme_name;
    public String description;
    /**
     * Kept as Object because it can hold either a plain number or an eight-character date code;
     * getEpisodeNo normalises it.
     */
    public Object episode_no;
    public String episode;
    public float duration;
    public String programme_id;
    public String video_id;
    public String title;
    /**
     * Only Double, Long or numeric String values are turned into a duration; getVideoDuration
     * returns an empty string for any other type.
     */
    public Object video_duration;
    public String programme_image;
    public String video_title;
    public int pay_per_title_price;
    public String number_of_episodes;
    public String offline_date_time;
    public String online_date_time;
    public Object video_view_count;
    public Object video_end_time;
    /**
     * Display flag that starts false; no method here changes it.
     */
    public  boolean isShowViewed = false;

    public String thumbnailURL;
    public String video_image;

    public String getViewCount()
    {
        return Common.convertAllTypeToString(video_view_count);
    }



    public String objClass;

    /**
     * Returns "" when video_end_time is more than 365 days away, or when any exception is thrown.
     * That includes an end time that is not a String or does not match the pattern.
     */
    public String getRemain()
    {
        String remain = "";
        try {

            // The "HH" pattern is a 24-hour field, so "yyyy-MM-dd HH:mm:ss" reads hours in that
            // style.
            Date endDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse((String)video_end_time);
            Calendar calendarEnd = Calendar.getInstance();
            calendarEnd.setTime(endDate);
            Calendar calendarToday = Calendar.getInstance();


            // Difference in milliseconds between the end time and now. It becomes negative once
            // the end time has passed.
            long diff = (calendarEnd.getTimeInMillis() - calendarToday.getTimeInMillis());
            Common.longToDayRemain(diff);
            // The division is done on long values before the result is converted to float, so
            // fractional seconds are dropped. For example, 90,000,000 ms gives 90000 s, 1500 min,
            // 25 h and about 1.04 days, which shows as 1 day.
            float secRemain = diff/1000;
            float minuetRemain = secRemain/60;
            float hourRemain = minuetRemain/60;
            float dayRemain = hourRemain/24;
            if(dayRemain > 365)
            {
                remain=    "";
            }
            else if(dayRemain >= 1.0f)
            {
                remain = String.format(App.me.getString(R.string.TXT_SUB_Number_Day), Integer.toString((int) dayRemain));

            }
            else if(hourRemain >= 1.0f)
            {
                // In English, an "s" is appended whenever hourRemain is above 1. The hour count
                // itself is truncated to an int.
                if(hourRemain > 1 && UtilLang.getCurLang().equals(Locale.ENGLISH))
                {
                    remain = String.format(App.me.getString(R.string.TXT_SUB_Number_Hour_Short), Integer.toString((int) hourRemain)) +"s";
                }
                else {
                    remain = String.format(App.me.getString(R.string.TXT_SUB_Number_Hour_Short), Integer.toString((int) hourRemain));
                }
            }

            else{

                // Reached when less than one hour remains, and also when diff is negative, so an
                // end time in the past also shows the less-than-one-hour text.
                remain = String.format(App.me.getString(R.string.TXT_Less_Than) +" 1"+App.me.getString(R.string.TXT_Hour_Short));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();

        }
        return remain;
    }

    /**
     * Takes the duration in seconds, converts it to milliseconds and formats it with
     * Common.longToDurationMin. An Integer or a null value falls to the empty-string branch, and
     * an unparsable string is caught and also yields "".
     */
    public String getVideoDuration()
    {

        try{
            if(video_duration instanceof Double) {
                // A Double is first rounded to whole seconds, so 125.6 becomes 126 and then 126000
                // ms.
                return Common.longToDurationMin(Math.round((Double) video_duration) * 1000L);
            }
            else if(video_duration instanceof Long) {
                return Common.longToDurationMin(1000L * (Long) video_duration);
            }
            else if(video_duration instanceof String)
            {
                // A string is parsed, multiplied by 1000 and only then rounded, so "125.6" becomes
                // 125600 ms.
                return Common.longToDurationMin(Math.round(Double.parseDouble((String) video_duration)*1000));
            }
            else{
                return "";
            }

        }
        catch (Exception e)
        {
            return "";
        }

    }
    /**
     * Returns null instead of an empty string, so callers can test for the absence of an episode
     * number with a null check.
     */
    public String getEpisodeNo()
    {
        return Common.convertAllTypeToString(episode_no).length()==0?null:Common.convertAllTypeToString(episode_no);
    }

    public String getEpisodeNumberDisplay()
    {
        // If getEpisodeNo returns null, the concatenation produces the four-character text "null",
        // so that case takes the episode-format branch.
        String d = "" +getEpisodeNo();

        // eight or more characters are treated as a yyyyMMdd date
        if(d.length() >=8)
        {
            // An eight-digit yyyyMMdd value becomes yyyy/MM/dd. Any characters past the eighth are
            // ignored.
            d =d.substring(0, 4)+"/"+d.substring(4, 6)+"/"+d.substring(6, 8);
        }
        else
        {
            // The raw episode number, not the padded text in d, is inserted into the localized
            // TXT_Episode pattern.
            d= String.format(App.me.getString(R.string.TXT_Episode), getEpisodeNo());
        }
        return d;
    }

    /**
     * Returns the episode label and title joined by " - " when both exist. Otherwise it returns
     * whichever one exists, or "" when neither does.
     */
    public String getEpisodeNameWithNum()
    {
        if(video_title != null && video_title.length() > 0 && getEpisodeNo()!=null)
        {
            return getEpisodeNumberDisplay() + " - " + video_title;
        }
        else if(video_title != null && video_title.length() > 0) {
            return  video_title;
        }
        else if(getEpisodeNo()!=null)
        {
            return getEpisodeNumberDisplay();
        }
        else
        {
            return "";
        }
    }

}
