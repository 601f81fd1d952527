/*
 * Serializable plain record of an artist's numeric id, name, class tag and several image paths; it
 * has no logic.
 */
package com.ixletor.tvbmytv.model;

import java.io.Serializable;

public class Artist implements Serializable {

    public String objClass;
    public String name;
    public int id;
    public String web_image;
    public String app_image;
    public String smll_short_cut_image;
    public String shortcut_image;

}
