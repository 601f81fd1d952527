/*
 * Holds one search hit as plain fields, with poster images and main cast stored as lists of
 * ImageUrlItem and Cast. Because the class is Serializable, those element types must also
 * serialize for a whole item to serialize.
 */
package com.ixletor.tvbmytv.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchResultItem implements Serializable{
    public boolean is_new;
    public String path;
    public String objClass;
    public int episode_hit;
    public String first_time_onair;
    public String title;
    public String id;
    public String description_short;
    public ArrayList<ImageUrlItem> poster;
    public boolean possess_video;
    public String number_of_episodes;
    public ArrayList<Cast> main_cast;
}
