/*
 * Groups a list of episodes under a title stored in three languages, and exposes the first episode
 * as a trailer when the group's container infos include a "Preview" entry. isExpand is a plain
 * flag that starts false.
 */
package com.ixletor.tvbmytv.model;

import com.ixletor.tvbmytv.app.App;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class ProgrammeVideoGroup implements Serializable{
    public int group_id;
    public String title;
    public String tc_title;
    public String sc_title;
    public String en_title;
    public ArrayList<ProgrammeVideo> videos = new ArrayList<>();
    public ArrayList<Map> resource_container_infos = new ArrayList<>();//title == preview -> trailer
    public boolean isExpand = false;

    /**
     * Picks the title for the app's current language. It falls back to tc_title when that
     * language's title is null or empty, or when the language is none of the three; tc_title
     * itself may be null.
     */
    public String getTitle(){
        if(App.me.getCurLang().equals(Locale.TRADITIONAL_CHINESE)){
            if(tc_title != null && tc_title.length() > 0) {
                return tc_title;
            }
        }else if(App.me.getCurLang().equals(Locale.SIMPLIFIED_CHINESE)){
            if(sc_title != null && sc_title.length() > 0) {
                return sc_title;
            }
        }else if(App.me.getCurLang().equals(Locale.ENGLISH)){
            if(en_title != null && en_title.length() > 0) {
                return en_title;
            }
        }

        return tc_title;
    }

    /**
     * Returns the first entry of videos if any resource_container_infos map has a title equal to
     * "Preview", ignoring case; the catch skips entries with no title. Returns null when there is
     * no match or videos is empty.
     */
    public ProgrammeVideo getTrailer(){
        ProgrammeVideo trailer = null;
        if(resource_container_infos != null) {
            boolean isFinded = false;
            for(Map monitor : resource_container_infos) {
                try {
                    if(monitor.get("title").toString().equalsIgnoreCase("Preview")){
                        isFinded = true;
                    }
                }catch (Exception e){
                }
            }
            if(isFinded && videos.size() > 0){
                trailer = videos.get(0);
            }
        }
        return trailer;
    }
}
