/*
 * Holds one watch-history entry and turns its loosely typed fields into display values. The flags
 * are compared as strings, and playback time is accepted as a Double, Long or String. getProgress
 * divides the normalized playback time by the parsed episode duration. The title methods fall back
 * from episode title to video title to an empty string, and getFullEpisodeName builds on
 * getEpisodeNameWithNum, getTitle and getEpisodeNumberDisplay.
 */
package com.ixletor.tvbmytv.model;

import com.ixletor.tvbmytv.Common;
import com.ixletor.tvbmytv.app.App;
import com.cydara.vod.R;

import java.io.Serializable;

public class History implements Serializable{

    /**
     * Typed Object so any JSON type is accepted; isExpired compares its string form with "1",
     * ignoring case.
     */
    public Object is_expired;
    public String episode_thumbnail_url;
    public String video_id;
    public String video_title;
    public Object show_episode_no;
    public String episode_number;
    public String episode_id;
    public String last_seen_time;
    public String episode_title;
    public String programme_title;
    public String episode_duration;
    /**
     * Both playback getters accept a Double, Long or String here; any other type reads as 0 or as
     * an empty string.
     */
    public Object playback_time;
    public String programme_path;
    public String programme_id;

    public boolean isExpired(){
        return Common.convertAllTypeToString(is_expired).equalsIgnoreCase("1");
    }

    /**
     * Divides playback by duration. For example, playback "60.5" (60500) over duration "121.0"
     * (121000) gives 0.5. A null or unparseable duration is caught, stays 0 and returns 0.
     */
    public double getProgress(){
        long playback = getPlayBackTimeInLong();
        double duration = 0;
        try {
            duration = Double.parseDouble(episode_duration);
            // Values written with a decimal point are scaled by 1000, the same rule
            // getPlayBackTimeInLong applies to string playback times.
            if (episode_duration!= null && episode_duration.contains(".")){
                duration = 1000*duration;
            }
        } catch (NumberFormatException | NullPointerException e) {
            e.printStackTrace();
        }

        // A zero duration, including one left by a parse failure, returns 0 instead of an Infinity
        // or NaN ratio.
        if (duration ==0){
            return 0;
        }else {
            return playback/duration;
        }

    }

    /**
     * Only a value whose string form is "0" hides the number, so any other value shows it. This is
     * looser than ProgrammeItem.isShowEpisodeNo, which needs "1".
     */
    public boolean isShowEpisodeNo(){
        return !Common.convertAllTypeToString(show_episode_no).equalsIgnoreCase("0");
    }

    /**
     * Values of eight or more characters are split 4/2/2 with slashes, and the rest is dropped;
     * for example "123456789" becomes "1234/56/78". Shorter values are formatted into TXT_Episode.
     * A null number becomes the four-character text "null" and takes the second path.
     */
    public String getEpisodeNumberDisplay(){
        String t;
        t =episode_number+"";
        if (t.length()>=8){
            t = t.substring(0,4) + "/"+ t.substring(4,6)+"/"+t.substring(6,8);
        }else {
            t = String.format(App.me.getString(R.string.TXT_Episode),episode_number);
        }

        return t;
    }

    /**
     * Returns getEpisodeNameWithNum when episode numbers are shown and that name is non-empty.
     * Otherwise it returns video_title if non-null, even when empty, and otherwise an empty
     * string.
     */
    public String getFullEpisodeName() {
        if (isShowEpisodeNo() && getEpisodeNameWithNum().length() > 0 && getTitle() != null && getTitle().length() > 0) {
            return getEpisodeNameWithNum();
        } else if (isShowEpisodeNo() && getEpisodeNameWithNum().length() > 0) {
            return getEpisodeNameWithNum();
        } else if (video_title != null) {
            return video_title;
        } else {
            return "";
        }
    }

    /**
     * With numbers shown, the order is "number - title" when both episode_title and episode_number
     * are set, then getTitle, then the number alone. For example, number "12" and title "Finale"
     * give the TXT_Episode text for 12 followed by " - Finale". With numbers hidden, only getTitle
     * is used.
     */
    public String getEpisodeNameWithNum() {
        if (isShowEpisodeNo()) {
            if (episode_title!=null && episode_title.length() > 0
                    && episode_number != null && episode_number.length() > 0) {
                String ep_num;

                ep_num = getEpisodeNumberDisplay();

                return ep_num + " - " +episode_title;
            } else if (getTitle()!= null && getTitle().length() > 0) {
                return getTitle();
            } else if (episode_number != null && episode_number.length() > 0) {
                String ep_num;

                ep_num = getEpisodeNumberDisplay();

                return ep_num;
            } else {
                return "";
            }
        } else {
            if (getTitle()!= null && getTitle().length() > 0) {
                return getTitle();
            } else {
                return "";
            }
        }
    }

    /**
     * Never returns null: episode_title wins over video_title, and when both are empty the result
     * is "".
     */
    public String getTitle() {
        if (episode_title!=null && episode_title.length() > 0) {
            return episode_title;
        } else if (video_title!= null && video_title.length() > 0) {
            return video_title;
        } else {
            return "";
        }
    }

    /**
     * Normalizes playback_time the same way as getPlayBackTimeInLong and passes the result to
     * Common.longToDuration. Parse failures and other types leave an empty string.
     */
    public String getPlayBackTime() {
        String v = "";
        try {
            if (playback_time instanceof  Double){

                 v = Common.longToDuration(Math.round((Double)playback_time));

            }else if (playback_time instanceof  Long){

                v = Common.longToDuration((Long)playback_time);

            }else if (playback_time instanceof  String){
                // A decimal string is scaled by 1000 before rounding, so "12.5" becomes 12500.
                // "12" stays 12, and a Double 12.5 rounds to 13 without scaling.
                if (((String)playback_time).contains(".")) {
                    v = Common.longToDuration(Math.round(1000 * Double.parseDouble((String) playback_time)));

                }else {
                    v = Common.longToDuration(Math.round( Double.parseDouble((String) playback_time)));
                }
            }
        }catch (Exception e){

        }

        return v;
    }

    /**
     * Returns 0 for null, for types other than Double, Long or String, and for unparseable
     * strings, which makes getProgress return 0 for such entries.
     */
    public Long getPlayBackTimeInLong() {

        try {

            if (playback_time instanceof Double) {

                return Math.round((Double) playback_time);

            } else if (playback_time instanceof Long) {

                return (Long) playback_time;

            } else if (playback_time instanceof String) {
                if (((String) playback_time).contains(".")) {
                    return Math.round(1000 * Double.parseDouble((String) playback_time));

                } else {
                    return Math.round(Double.parseDouble((String) playback_time));
                }
            }
        }catch (Exception e){

        }

        return 0L;
    }


}
