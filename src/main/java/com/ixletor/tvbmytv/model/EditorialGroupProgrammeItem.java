/*
 * Serializable programme entry for an editorial group with posters, a main cast list and type
 * tags. All of its lists start empty.
 */
package com.ixletor.tvbmytv.model;

import java.io.Serializable;
import java.util.ArrayList;

public class EditorialGroupProgrammeItem implements Serializable {


    public String editorial_group_item_id;
    public String description_short;
    public ArrayList<ImageUrlItem> poster_image = new ArrayList<ImageUrlItem>();
    public ArrayList<ImageUrlItem> poster = new ArrayList<ImageUrlItem>();
    /**
     * Name and episode count start with fixed sample values, so they are shown unless the data
     * overwrites them.
     */
    public String programme_name ="大藥坊";
    public String number_of_episodes="10";
    public String programme_id;
    public String path;
    public String title;
    public boolean is_new;
    public String first_time_onair;
    public String editorial_group_id;
    /**
     * Possession is a real boolean here, unlike the Object flags on the other item classes.
     */
    public boolean possess_video;

    public ArrayList<Cast> main_cast = new ArrayList<Cast>();
    public ArrayList<String> types = new ArrayList<String>();



}
