/*
 * Serializable category entry with titles in three languages plus a listing type, path, two image
 * sizes and an id. getName picks the title that matches the app's current language.
 */
package com.ixletor.tvbmytv.model;

import com.ixletor.tvbmytv.util.UtilLang;

import java.io.Serializable;
import java.util.Locale;

public class CategoryItem implements Serializable {

    public String listing_type;
    public String title_tc;
    public String title_sc;
    public String title_en;
    public String path;
    public String img_small;
    public String img_big;
    public int id;



    /**
     * Compares UtilLang.getCurLang() with simplified Chinese, then traditional Chinese, then
     * English. Any other locale falls back to title_en, so a French setting still shows the
     * English title.
     */
    public String getName()
    {
        if (UtilLang.getCurLang().equals(Locale.SIMPLIFIED_CHINESE))
        {
            return title_sc;
        }
        else if (UtilLang.getCurLang().equals(Locale.TRADITIONAL_CHINESE))
        {
            return title_tc;
        }
        else if (UtilLang.getCurLang().equals(Locale.ENGLISH))
        {
            return title_en;
        }
        return title_en;
    }
}
