/*
 * Serializable channel record with names in three languages, an image, a path, a code and a
 * listing type. getName returns the name for the current app language.
 */
package com.ixletor.tvbmytv.model;

import com.ixletor.tvbmytv.util.UtilLang;

import java.io.Serializable;
import java.util.Locale;

public class Channel implements Serializable {

    public String name_en;
    public String name_tc;
    public String name_sc;
    public int id;
    public String image;

    public String channel_path;
    public String listing_type;
    public String channel_code;

    /**
     * Checks simplified Chinese, then traditional Chinese, then English against
     * UtilLang.getCurLang(). Any other locale returns name_en, so an unlisted language shows the
     * English name.
     */
    public String getName()
    {
        if (UtilLang.getCurLang().equals(Locale.SIMPLIFIED_CHINESE))
        {
            return name_sc;
        }
        else if (UtilLang.getCurLang().equals(Locale.TRADITIONAL_CHINESE))
        {
            return name_tc;
        }
        else if (UtilLang.getCurLang().equals(Locale.ENGLISH))
        {
            return name_en;
        }
        return name_en;
    }
}
