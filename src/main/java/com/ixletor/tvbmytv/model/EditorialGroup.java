/*
 * Serializable editorial group as delivered in data: names, images, colours, a display type and
 * several item lists, with flags stored as strings. isEpisode turns one of those flags into a
 * boolean through Common.convertAllTypeToString.
 */
package com.ixletor.tvbmytv.model;

import com.ixletor.tvbmytv.Common;

import java.io.Serializable;
import java.util.ArrayList;

public class EditorialGroup implements Serializable {

    public String objClass;
    public String status;
    /**
     * Untyped list, so callers must cast each element themselves; editorial_group_items below is
     * typed the same way.
     */
    public ArrayList<?> items;
    public String name;
    public int display_type ;
    public String editorial_group_id;
    public String app_image;
    public String app_mpm_image;
    public String description;
    public String frontcolor;
    public String bgcolor;
    public ArrayList<EditorialGroupBannerItem> group_items;
    public String id;
    public String web_image;
    public ArrayList<?> editorial_group_items;
    public String is_subscription_plan;
    public String is_episode;
    public String is_video;
    public String subscription_plan_id;
    public String editorial_label;
    public String editorial_group_name;
    public String editorial_group_app_mpm_image;

    /**
     * The result comes from is_video alone. It is true only when Common.convertAllTypeToString of
     * that field equals "1", ignoring case; is_episode is never read here.
     */
    public boolean isEpisode()
    {
        if (Common.convertAllTypeToString(is_video).equalsIgnoreCase("1"))
            return true;
        else
            return false;
    }
}
