/*
 * Models a programme from loosely typed data and derives display and access values from it. Many
 * flags are Object fields compared as strings with "1". Episode numbers may be a String, Double or
 * Integer, so getEpisodeNumInt and getEpisodeNumStr normalize them before getYearDesc picks a
 * label. The raw box_sets map feeds getYear, getChannelId, getNumofEpisode and getTitle, posters
 * feeds getImageUrl, and is_pay drives the two payment checks that isGoTV chooses between.
 */
package com.ixletor.tvbmytv.model;

import android.util.Log;

import com.ixletor.tvbmytv.Common;
import com.ixletor.tvbmytv.app.App;
import com.cydara.vod.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class ProgrammeItem implements Serializable {
    public String programme_name, title, description,description_short, primary_cat_id,primary_cat_path, programme_path, thumbnail,first_time_onair,objClass;
    /**
     * Typed Object so numbers or strings are accepted; read them through the helper methods, which
     * compare string forms.
     */
    public Object programme_id,gocoin,gotv_channel,sys_gocoin,sys_gotv_channel,possess_video,show_episode_no,has_catchup,view_count,allow_share,episode_number,id;
    public String editorial_group_item_id,editorial_group_id;
    public int latest_episode;
    public  String number_of_episodes;
    /**
     * Raw map. box_set_onairs is cast to a list of maps, whose entries are read for onair_at and
     * network_code.
     */
    public Map box_sets;
    public ArrayList<Cast> main_cast = new ArrayList<Cast>();
    public ArrayList<Cast> producer = new ArrayList<Cast>();
    public ArrayList<Cast> supervisor = new ArrayList<Cast>();
    public ArrayList<Cast> writer = new ArrayList<Cast>();
    public ArrayList<String> types = new ArrayList<String>();
    public ArrayList<ImageUrlItem> poster_image = new ArrayList<ImageUrlItem>();
    public ArrayList<ImageUrlItem> poster = new ArrayList<ImageUrlItem>();
    /**
     * isPay needs any entry equal to 1 and isGOTVPay needs no entry equal to 0, so an empty list
     * passes isGOTVPay but fails isPay.
     */
    public ArrayList<Integer> is_pay  = new ArrayList<Integer>();
    public ArrayList<Map> tabs = new ArrayList<Map>();
    public ArrayList<Map> posters = new ArrayList<Map>();
    public ArrayList<Map> box_set_infos = new ArrayList<Map>();

    public ArrayList<Map> casts = new ArrayList<Map>();
    public ArrayList<Map> drama_natures= new ArrayList<Map>();

    public ArrayList<Map> crews = new ArrayList<Map>();


    public boolean isGoCoin() {
        if (Common.convertAllTypeToString(gocoin).equalsIgnoreCase("1")) {
            return true;
        } else if (Common.convertAllTypeToString(sys_gocoin).equalsIgnoreCase("1")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Posters are gated on isGOTVPay and other callers on isPay. After that, gotv_channel must be
     * non-null, and sys_gotv_channel counts only in that case, so gotv_channel null with
     * sys_gotv_channel "1" still gives false.
     */
    public boolean isGoTV(boolean isForPoster) {
        boolean allow = false;

        if (isForPoster && !isGOTVPay()){
            allow = false;
        }else if (!isForPoster && !isPay()){
            allow = false;
        }else if (gotv_channel != null) {
            if (Common.convertAllTypeToString(gotv_channel).equalsIgnoreCase("1")) {
                allow = true;
            } else if (Common.convertAllTypeToString(sys_gotv_channel).equalsIgnoreCase("1")) {
                allow = true;
            }
        }

        return allow;
    }

    /**
     * Returns false as soon as an entry equals 0, and true for an empty or null list.
     */
    public boolean isGOTVPay() {

        if (is_pay != null) {

            Iterator<Integer> iterator = is_pay.iterator();
            while (iterator.hasNext()){
                Integer i = iterator.next();
                if (i==0){
                    return false;
                }
            }

            return true;

        }else {
            return true;
        }
    }

    /**
     * True when any entry equals 1; an empty or null list gives false.
     */
    public boolean isPay() {

        if (is_pay != null) {
            Iterator<Integer> iterator = is_pay.iterator();
            while (iterator.hasNext()){
                Integer i = iterator.next();
                if (i==1){
                    return true;
                }
            }

        }
        return false;
    }


        public String getViewCount(){
        return Common.convertAllTypeToString(view_count);
    }

    /**
     * Takes onair_at from the first box_set_onairs entry and keeps the text before the first
     * hyphen, so "abc-de" gives "abc". A null box_sets, a missing key, an empty list or a null
     * onair_at is caught and gives "".
     */
    public String getYear() {

        String _programme_year = "";

        try{
            Map box_set_on_airs = ((ArrayList<Map>) box_sets.get("box_set_onairs")).get(0);
            _programme_year = box_set_on_airs.get("onair_at").toString();
           if (_programme_year.contains("-")) _programme_year = _programme_year.split("-")[0];
        }catch (Exception e){
            _programme_year = "";
        }

        return _programme_year;
    }

    /**
     * The branch order matters. An unpossessed programme always shows the coming-soon text.
     * Otherwise, numbers above 9999999 (eight digits or more) use TXT_Updated_To, positive numbers
     * use the catch-up or all-episode text, and zero or unparseable numbers leave the year alone.
     */
    public String getYearDesc(){
        String _year = getYear();
        String desc ;
        if (!isPossess()) {
            desc= _year + " | "+ App.me.getString(R.string.TXT_Coming_Soon);

        } else if (getEpisodeNumInt() > 9999999) {
            // Receives getEpisodeNumStr, which already passes eight-character values through
            // Common.getEpisodeNumber.
            String updated_to = String.format(App.me.getString(R.string.TXT_Updated_To), ""
                    + getEpisodeNumStr());
            desc= _year + " | "+ updated_to;

        } else if (getEpisodeNumInt() > 0) {
            if (isHasCatchUp() == true) {

                String updated_episode = String.format(App.me.getString(R.string.TXT_Updated_Episode), ""
                        + Common.getEpisodeNumber(getEpisodeNumStr()));
                desc= _year + " | "+ updated_episode;
            } else {
                String all_episode = String.format(App.me.getString(R.string.TXT_All_Episode), ""
                        + Common.getEpisodeNumber(getEpisodeNumStr()));
                desc= _year + " | "+ all_episode;
            }

        }else {

                desc= _year;

        }
        return desc;
    }

    /**
     * Strings are parsed as whole numbers, so "12.0" throws and leaves 0. Double and Integer
     * values are truncated, so 12.9 gives 12. Any other type, Long included, gives 0.
     */
    public long getEpisodeNumInt() {
        long episode_num = 0;

        try {
            if (episode_number instanceof String) {
                episode_num =  Long.parseLong(((String) episode_number));
            }
            if (episode_number instanceof Double) {
                episode_num = (((Double) episode_number).intValue());
            }
            if (episode_number instanceof Integer) {
                episode_num = (((Integer) episode_number).intValue());
            }
        } catch (Exception e) {

        }
        return episode_num;
    }

    /**
     * Mirrors getEpisodeNumInt for the text form, so a Double 12.0 becomes "12". Results exactly
     * eight characters long go through Common.getEpisodeNumber, and other types give "".
     */
    public String getEpisodeNumStr() {
        String episode_num = "";
        try {
            if (episode_number instanceof String) {
                episode_num =  ((String) episode_number);
            }
            if (episode_number instanceof Double) {
                episode_num = String.valueOf(((Double) episode_number).intValue());
            }
            if (episode_number instanceof Integer) {
                episode_num = String.valueOf(((Integer) episode_number).intValue());
            }
            if (episode_num.length() == 8)
            {
                episode_num = Common.getEpisodeNumber(episode_num);
            }
        } catch (Exception e) {

        }
        return episode_num;
    }

    public boolean isHasCatchUp() {
    if (Common.convertAllTypeToString(has_catchup).equalsIgnoreCase("1")) {
        return true;
    } else {
        return false;
    }
}

    /**
     * id takes priority over programme_id, and "" is returned when both are null.
     */
    public String getProgrammeId(){
        if (id != null){
            return Common.convertAllTypeToString(id);
        }else if (programme_id != null){
            return Common.convertAllTypeToString(programme_id);
        }else{
            return "";
        }
    }


    public boolean isPossess(){

        if (Common.convertAllTypeToString(possess_video).equalsIgnoreCase("1")) {
            return true;
        } else{
            return false;
        }
    }

    public boolean isAllowShare(){

        if (Common.convertAllTypeToString(allow_share).equalsIgnoreCase("1")) {
            return true;
        } else{
            return false;
        }
    }

    /**
     * Requires the string form "1", so any other value hides the number, unlike
     * History.isShowEpisodeNo.
     */
    public boolean isShowEpisodeNo(){
        if (Common.convertAllTypeToString(show_episode_no).equalsIgnoreCase("1")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Requires box_sets to be non-null. Each box_set_onairs entry with a network_code contributes
     * its display string unless that string is empty, and the strings are joined with commas, so
     * two codes mapping to "A" and "B" give "A,B".
     */
    public String getChannelId() {

        String _network = "";
        if (!box_sets.containsKey("box_set_onairs")) {
            Log.e("ADROW", "ADROW null channeId");
            return "x";
        } else {
            Log.e("ADROW", "ADROW box_set_onairs" + ((ArrayList<Map>) box_sets.get("box_set_onairs")).size());
            for (Map _box_set_on_air : (ArrayList<Map>) box_sets.get("box_set_onairs")) {
                if (_box_set_on_air.containsKey("network_code")) {
                    String code = _box_set_on_air.get("network_code").toString();
                    Log.e("","getChannelId code"+code);
                    Log.e("","getChannelId code"+Common.mapChannelDisplayString(code));

                    if (!Common.mapChannelDisplayString(code).equalsIgnoreCase("")) {
                        _network = _network
                                + Common.mapChannelDisplayString(code) + ",";
                    }
                }
            }

            // drop the trailing comma, or use "x" when no channel matched
            if (_network.length() > 0) {
                _network = _network.substring(0, _network.length() - 1);
            } else {
                _network = "x";
            }

            return _network;

        }


    }

    /**
     * When box_sets is set, no_of_episode is read from it and cut at the first dot, so "30.0"
     * gives "30". Otherwise number_of_episodes is returned as is, which may be null.
     */
    public String getNumofEpisode(){
        String _no_of_episode;
        if (box_sets != null){
            _no_of_episode = box_sets.get("no_of_episode").toString();
            if (_no_of_episode!= null && _no_of_episode.contains(".")){
                _no_of_episode = _no_of_episode.split("\\.")[0];
            }

        }else {
            _no_of_episode = number_of_episodes;
        }
        return _no_of_episode;
    }

    /**
     * Delegates to Common.getTitleMap on box_sets; a null box_sets gives "", and any exception
     * from the call also gives "".
     */
    public String getTitle() {
        String programmeTitle = "";
        try{
            if (box_sets!= null) {
                programmeTitle = Common.getTitleMap(box_sets);
            }
        }catch (Exception e){

        }

        return programmeTitle;
    }


    /**
     * Reads posters[0].urls[key]. An empty posters list, a missing urls map or a missing key is
     * caught and gives "".
     */
    public String getImageUrl(String key) {

        String imageUrl = "";
        try {
            Map poster = posters.get(0);
            Map urlMap = (Map) poster.get("urls");
            imageUrl = urlMap.get(key).toString();
        } catch (Exception e) {

        }

        return imageUrl;
    }
}
