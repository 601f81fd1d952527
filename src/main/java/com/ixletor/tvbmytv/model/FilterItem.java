/*
 * Serializable filter option with names in three languages, a query string and a default flag.
 * getText localises the name for display, and getTrackingText always gives the English name.
 */
package com.ixletor.tvbmytv.model;

import com.ixletor.tvbmytv.Common;
import com.ixletor.tvbmytv.util.UtilLang;

import java.io.Serializable;
import java.util.Locale;

public class FilterItem implements Serializable {

    public String item_name_sc;
    public String item_filter_query;
    public String item_name_tc;
    public String item_name_en;
    public Object is_default;
    /**
     * Checks English, then simplified, then traditional Chinese against the current language. Any
     * other locale gets item_name_tc.
     */
    public String getText()
    {
        if (UtilLang.getCurLang().equals(Locale.ENGLISH))
        {
            return item_name_en;
        }
        else if (UtilLang.getCurLang().equals(Locale.SIMPLIFIED_CHINESE))
        {
            return item_name_sc;
        }
        else if (UtilLang.getCurLang().equals(Locale.TRADITIONAL_CHINESE))
        {
            return item_name_tc;
        }
        return item_name_tc;
    }
    /**
     * is_default may be any type; only a value converting to "1", ignoring case, marks the default
     * option.
     */
    public boolean isDefault()
    {

        return Common.convertAllTypeToString(is_default).equalsIgnoreCase("1");
    }
    /**
     * Returns the English name regardless of the current language.
     */
    public String getTrackingText() {

        return item_name_en;

    }
}
